/*
 * Same four nullable settings as Rule2, also RuleData, with all defaults null.
 */
package com.gallatra.tx.model

data class Rule3(
    var enabled: Boolean? = null,
    var indices: String? = null,
    var additionNumber: Int? = null,
    var steps: Int? = null,
) : RuleData
