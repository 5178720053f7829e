/*
 * Bundles a device id, a welcome string and ten rule sections; every property is nullable and
 * defaults to null, so any section may be absent.
 */
package com.gallatra.tx.model

data class RuleModel(
    var deviceId: String? = null,
    var rule1: Rule1? = null,
    var rule2: Rule2? = null,
    var rule3: Rule3? = null,
    var rule4: Rule4? = null,
    var ruleForeseen: RuleForeseen? = null,
    var ruleMain: RuleMain? = null,
    var ruleRange: RuleRange? = null,
    var ruleForce: RuleForce? = null,
    var ruleOffline: RuleOffline? = null,
    var welcome: String? = null,
)
