/*
 * Pairs a nullable enabled flag with an indicator id; both default to null.
 */
package com.gallatra.tx.model

data class RuleForeseen(
    var enabled: Boolean? = null,
    var indicatorId: Int? = null,
) : RuleData
