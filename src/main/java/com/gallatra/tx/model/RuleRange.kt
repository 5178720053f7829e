/*
 * Holds an enabled flag, a range kept as a string and an integer step count, all nullable.
 */
package com.gallatra.tx.model

data class RuleRange(
    var enabled: Boolean? = null,
    var range: String? = null,
    var steps: Int? = null,
) : RuleData
