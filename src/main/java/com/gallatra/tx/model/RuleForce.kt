/*
 * Holds a nullable enabled flag, type code and step count, marked as RuleData.
 */
package com.gallatra.tx.model

data class RuleForce(
    var enabled: Boolean? = null,
    var type: Int? = null,
    var steps: Int? = null,
) : RuleData
