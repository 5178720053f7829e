package com.gallatra.tx.cross

import com.gallatra.tx.model.RuleModel

/**
 * Receives what a DataProvider reports, on the render thread.
 */
interface RealDataChangeListener {
    fun onDataChange(model: RuleModel)
    fun onConnected()
    fun onDisconnected()
}
