/*
 * Drives the play screen's result logic. It receives rule models from the worker, stores them with
 * a parsed rule in the data store, pushes indicator state to the presenter, and produces each next
 * result on request. A repeating timer polls connectivity, and each change replays the stored
 * model before switching to the offline rule when disconnected. When the active rule yields
 * nothing, pending big/small requests and a pre-generated foreseen result are used, with a random
 * result as the last resort.
 */
package com.gallatra.tx.screen.play

import com.badlogic.gdx.utils.Timer
import com.gallatra.tx.cross.NetworkManager
import com.gallatra.tx.di.DependencyContainer
import com.gallatra.tx.model.ResultSet
import com.gallatra.tx.model.RuleModel
import com.gallatra.tx.rule.BIG_RANGE
import com.gallatra.tx.rule.RangeRule
import com.gallatra.tx.rule.Rule
import com.gallatra.tx.rule.RuleManager
import com.gallatra.tx.rule.RuleOfflineSelector
import com.gallatra.tx.rule.SMALL_RANGE
import com.gallatra.tx.rule.toRule
import com.gallatra.tx.utils.PreferencesHelper

class PlayInteractor(presenter: Play.PresentingLogic = PlayPresenter(),
                     private val dataStore: Play.DataStore = PlayDataStore(DependencyContainer.context.getProvider(PreferencesHelper::class.java).invoke()),
                     private val worker: Play.Worker = PlayWorker()) : Play.BusinessLogic {


    override var presenter: Play.PresentingLogic = presenter

    /**
     * Must be set through setDeviceId before a model with a non-blank device id arrives, because
     * onDataChange reads it for the match check.
     */
    private lateinit var deviceId: String
    var networkManager: NetworkManager = DependencyContainer.context.getProvider(NetworkManager::class.java).invoke()
    /**
     * Last known connectivity. Null means unknown, so the next reading of either value counts as a
     * change.
     */
    private var currentNetworkState: Boolean? = null
    private var checkNetworkTask: Timer.Task? = null
    /**
     * One-shot request for the next result: true asks for BIG_RANGE, false for SMALL_RANGE and
     * null for none. It is cleared once used.
     */
    private var nextBig: Boolean? = null

    private var ruleOffline: Rule? = null

    /**
     * Result to serve on the next fallback. It is generated ahead of time so its indicator can be
     * shown before it is drawn.
     */
    private var foreseenResultSet: ResultSet? = null
    private var foreseenIndicatorId: Int = 0
    private var isForeseenEnabled: Boolean = false

    override fun initData() {
        worker.businessLogic = this
        worker.connect()
    }

    override fun setDeviceId(deviceId: String) {
        this.deviceId = deviceId
    }

    override fun connect() {
        worker.businessLogic = this
        worker.connect()
        checkNetworkTask?.cancel()
        // Clearing the known state makes the first check after connecting run onNetworkChange's
        // full refresh.
        currentNetworkState = null
        // checks connectivity after 1 second, then every 5 seconds
        checkNetworkTask = Timer.schedule(object : Timer.Task() {
            override fun run() {
                networkManager.checkInternetConnected {
                    onNetworkChange(it)
                }
            }
        }, 1f, 5f)
    }

    override fun disconnect() {
        checkNetworkTask?.cancel()
        checkNetworkTask = null
        worker.disconnect()
    }

    override fun onDataChange(model: RuleModel) {
        // Models without a device id apply to every device. Tagged models are dropped unless their
        // id matches this device.
        if (!model.deviceId.isNullOrBlank()) {
            if (deviceId != model.deviceId) {
                println("deviceId not match: $deviceId != ${model.deviceId}")
                return
            }
        }

        dataStore.model = model
        ruleOffline = model.ruleOffline?.toRule()
        // Building a new RuleManager each time replaces any offline rule swapped in earlier, which
        // returns the interactor to the online rules.
        val ruleManager = RuleManager()
        ruleManager.parseRule(model)
        dataStore.rule = ruleManager

        presenter.run {
            setWelcomeText(model.welcome ?: "")
            resetRuleIndicators()
            setRuleMainSecretKeyEnabled(model.ruleMain?.enabled ?: false)
            setRuleMainIndicatorVisible(model.ruleMain?.position ?: -1, model.ruleMain?.enabled ?: false)
            setRule1IndicatorVisible(model.rule1?.enabled == true)
            setRule2IndicatorVisible(model.rule2?.enabled == true)
            setRule3IndicatorVisible(model.rule3?.enabled == true)
            setRule4IndicatorVisible(model.rule4?.enabled == true)
        }

        // Foreseen settings change only when the model carries them. Otherwise the previous flag
        // and indicator id stay in effect.
        model.ruleForeseen?.let {
            isForeseenEnabled = it.enabled ?: false
            foreseenIndicatorId = it.indicatorId ?: 0
            generateForeseenResult()
        }
    }

    override fun switchRuleOffline(on: Boolean) {
        // Only going offline does anything here. Coming back online is handled by onNetworkChange
        // replaying the stored model.
        if (!on) {
            return
        }
        isForeseenEnabled = false
        foreseenResultSet = null
        presenter.resetRuleIndicators()
        dataStore.model?.run {
            // Inside this block, ruleOffline is the model's field, so the interactor's parsed copy
            // needs the explicit qualifier. That copy is preferred, and the model's rule is parsed
            // only when the copy is null.
            ruleOffline?.let {
                if (it.enabled == true) {
                    changeRule(this@PlayInteractor.ruleOffline ?: it.toRule())
                }
                presenter.setRuleOfflineIndicatorVisible(it.enabled == true)
            }
        }

        dataStore.model?.run {
            ruleMain?.let {
                // The main indicator and secret key stay available offline only when the main rule
                // is both enabled and flagged save.
                if (it.enabled == true && it.save == true) {
                    presenter.run {
                        setRuleMainSecretKeyEnabled(true)
                        setRuleMainIndicatorVisible(it.position ?: -1, true)
                    }
                }
            }
        }
    }

    private fun changeRule(rule: Rule) {
        dataStore.rule = rule
    }

    override fun requestNextResult() {
        var result: ResultSet? = null
        when (val rule = dataStore.rule) {
            is RuleManager -> {
                val enableRange = dataStore.model?.ruleRange?.enabled
                // Only an explicit false disables ranges; null takes the normal path. With ranges
                // disabled, the rule manager answers only a pending big/small request, evaluated
                // with the range rule as its sole entry before its own rules are put back.
                // Otherwise result stays null for the fallbacks below.
                if (enableRange == false) {
                    nextBig?.let {
                        nextBig = null
                        val singleRule = RangeRule(if (it) BIG_RANGE else SMALL_RANGE)
                        val parsedRules = rule.ruleSet.toList()
                        rule.ruleSet.clear()
                        rule.ruleSet.add(singleRule)
                        result = rule.getResult()
                        rule.ruleSet.remove(singleRule)
                        rule.ruleSet.addAll(parsedRules)
                    }
                } else {
                    result = rule.getResult()
                }
            }
            is RuleOfflineSelector -> {
                // Offline, a pending request bypasses the selector, and the RangeRule is evaluated
                // on its own.
                nextBig?.let {
                    nextBig = null
                    val singleRule = RangeRule(if (it) BIG_RANGE else SMALL_RANGE)
                    result = singleRule.getResult()
                } ?: run {
                    result = rule.getResult()
                }
            }
        }

        // For example, with foreseen enabled and no rule result, the set whose indicator was shown
        // earlier is presented now. A fresh set is then drawn and indicated for the next call.
        if (isForeseenEnabled && foreseenResultSet != null && result == null) {
            result = foreseenResultSet
            generateForeseenResult()
        }

        if (result == null) {
            // Last resort: ask the active rule once more, then fall back to a random set, so a
            // result reaches the presenter even when no rule produced one.
            result = dataStore.rule?.getResult() ?: ResultSet.random()
        }
        presenter.presentNewResult(result!!)
    }

    override fun onNetworkChange(connected: Boolean) {
        // This is also true on the first reading after currentNetworkState was cleared. Replaying
        // the model restores the online rule and indicators first, and then switchRuleOffline,
        // which acts only when disconnected, swaps in the offline rule.
        if (currentNetworkState != connected) {
            if (dataStore.model != null) {
                onDataChange(dataStore.model!!)
            }
            switchRuleOffline(!connected)
        }
        currentNetworkState = connected
    }

    override fun nextBig() {
        nextBig = true
    }

    override fun nextSmall() {
        nextBig = false
    }

    private fun generateForeseenResult() {
        // Disabling foreseen also discards any pending foreseen set, so requestNextResult cannot
        // serve it.
        foreseenResultSet = if (isForeseenEnabled) {
            ResultSet.random().also {
                presenter.setRuleForeseenIndicator(foreseenIndicatorId, it.total())
            }
        } else {
            null
        }
    }

}
