/*
 * Pairs an integer rule with an integer additionNumber; either one may be null.
 */
package com.gallatra.tx.model

data class RuleOfflineChild(
    var rule: Int? = null,
    var additionNumber: Int? = null,
) : RuleData
