/*
 * Holds an enabled flag, indices string, addition number and steps, all nullable.
 */
package com.gallatra.tx.model

data class Rule4(
    var enabled: Boolean? = null,
    var indices: String? = null,
    var additionNumber: Int? = null,
    var steps: Int? = null,
) : RuleData
