/*
 * Holds one active rule chosen from a model and delegates results to it, returning random results
 * while no rule is set.
 */
package com.gallatra.tx.rule

import com.gallatra.tx.model.ResultSet
import com.gallatra.tx.model.RuleModel

class RuleManager : Rule {
    val ruleSet = mutableSetOf<Rule>()

    override fun getResult() = ruleSet.firstOrNull()?.getResult() ?: ResultSet.random()

    fun parseRule(model: RuleModel) {
        ruleSet.clear()

        // Takes the first enabled entry in fixed priority order, so an enabled force rule
        // overrides the range and numbered rules.
        val ruleData = when {
            model.ruleForce?.enabled == true -> model.ruleForce
            model.ruleRange?.enabled == true -> model.ruleRange
            model.rule1?.enabled == true -> model.rule1
            model.rule2?.enabled == true -> model.rule2
            model.rule3?.enabled == true -> model.rule3
            model.rule4?.enabled == true -> model.rule4
            else -> null
        }

        val rule = when (ruleData) {
            null -> RandomRule()
            else -> ruleData.toRule()
        }

        ruleSet.add(rule)
    }
}
