package com.gallatra.tx.cross

/**
 * What the platform tells about this device; deviceId_2 is the id a rule model targets.
 */
interface NativeService {
    val deviceName: String
    val deviceId: String
    val deviceId_2: String
}
