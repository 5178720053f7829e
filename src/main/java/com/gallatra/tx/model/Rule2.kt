/*
 * Mutable rule settings marked as RuleData; every field starts as null until assigned.
 */
package com.gallatra.tx.model

data class Rule2(
    var enabled: Boolean? = null,
    var indices: String? = null,
    var additionNumber: Int? = null,
    var steps: Int? = null,
) : RuleData
