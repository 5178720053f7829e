package com.gallatra.tx.cross

/**
 * Source of rule models; after connect it reports to its listener until disconnect.
 */
interface DataProvider {
    fun setListener(listener: RealDataChangeListener)
    fun connect()
    fun disconnect()
}
