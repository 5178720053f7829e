package com.gallatra.tx.desktop

import com.gallatra.tx.cross.NativeService
import com.gallatra.tx.di.DependencyContainer
import com.gallatra.tx.utils.PreferencesHelper
import java.net.InetAddress

/**
 * This computer's name, and the install id kept in the preferences as both device ids.
 */
class DesktopNativeService : NativeService {
    override val deviceName: String by lazy { runCatching { InetAddress.getLocalHost().hostName }.getOrDefault("desktop") }
    override val deviceId: String
        get() = DependencyContainer.context.getProvider(PreferencesHelper::class.java)().getInstallId()
    override val deviceId_2: String
        get() = deviceId
}
