package com.gallatra.tx.screen.play

import com.gallatra.tx.model.RuleModel
import com.gallatra.tx.rule.Rule
import com.gallatra.tx.utils.PreferencesHelper
import kotlin.properties.Delegates

class PlayDataStore(private val preferencesHelper: PreferencesHelper) : Play.DataStore {
    override var rule: Rule? = null
    /**
     * Starts from the stored model; each non-null assignment writes it back, while null clears
     * memory only and leaves storage unchanged.
     */
    override var model: RuleModel? by Delegates.observable(preferencesHelper.getRuleModel()) { _, _, newValue ->
        newValue?.let {
            saveToLocalStorage(newValue)
        }
    }

    /**
     * will be called every time a non-null model is set, keeping the stored model up to date
     */
    fun saveToLocalStorage(data: RuleModel) {
        preferencesHelper.setRuleModel(data)
    }

}
