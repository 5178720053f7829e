/*
 * Chooses a rule on each call from the device's current hour of day, used as an index into rules;
 * a null list or an index past its end yields a new RandomRule.
 */
package com.gallatra.tx.rule

import com.gallatra.tx.model.ResultSet
import java.util.Calendar

class RuleOfflineSelector(var rules: List<Rule>? = null) : Rule {
    override fun getResult() = getRuleCurrentClock().getResult()

    private fun getRule(index: Int) = rules?.run { if (index < count()) get(index) else null } ?: RandomRule()

    private fun getRuleCurrentClock() = Calendar.getInstance().run {
        val hours = get(Calendar.HOUR_OF_DAY)
        val minutes = get(Calendar.MINUTE) / 60
        getRule(hours + minutes)
    }
}
