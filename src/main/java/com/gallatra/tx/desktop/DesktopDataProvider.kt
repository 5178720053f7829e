/*
 * Polls the rule database on a libGDX Timer and turns each reply into listener calls. connect
 * first cancels any earlier task, then reads at once and again every interval seconds. Each reply
 * reaches onRead on the render thread. onRead reports a model only when the text differs from the
 * last one, and reports onConnected or onDisconnected only when reachability flips. disconnect
 * clears lastText, so after the next connect the current model is reported again even if it has
 * not changed.
 */
package com.gallatra.tx.desktop

import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.Timer
import com.gallatra.tx.cross.DataProvider
import com.gallatra.tx.cross.DataProviderFactory
import com.gallatra.tx.cross.RealDataChangeListener
import com.gallatra.tx.model.RuleModel

/**
 * Reads the rule model from the rule database every few seconds while connected, and reports each
 * new or changed model and each change of reachability.
 */
class DesktopDataProvider(private val url: String = ruleDatabaseUrl(), private val interval: Float = 2f) : DataProvider {
    private var listener: RealDataChangeListener? = null
    private var task: Timer.Task? = null
    /**
     * Whether the last read was answered; it starts false, so the first answered read also calls
     * onConnected.
     */
    private var answering = false
    private var lastText: String? = null
    private val json = Json().apply { setIgnoreUnknownFields(true) }

    override fun setListener(listener: RealDataChangeListener) {
        this.listener = listener
    }

    override fun connect() {
        disconnect()
        task = Timer.schedule(object : Timer.Task() {
            // A reply that arrives after disconnect has cleared task is dropped.
            override fun run() = readText(url) { if (task != null) onRead(it) }
        }, 0f, interval)
    }

    override fun disconnect() {
        task?.cancel()
        task = null
        lastText = null
    }

    private fun onRead(text: String?) {
        if (text == null) {
            if (answering) listener?.onDisconnected()
            answering = false
            return
        }
        if (text != lastText) {
            // lastText is set before parsing, so text that cannot be read is printed once and not
            // parsed again until it changes.
            lastText = text
            try {
                listener?.onDataChange(json.fromJson(RuleModel::class.java, text))
            } catch (ex: Exception) {
                println("rule model unreadable: ${ex.message}")
            }
        }
        if (!answering) listener?.onConnected()
        answering = true
    }
}

class DesktopDataProviderFactory : DataProviderFactory {
    override fun create(): DataProvider = DesktopDataProvider()
}
