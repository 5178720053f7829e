/*
 * Pairs an enabled flag with a list of child rules; a null list stays distinct from an empty one.
 */
package com.gallatra.tx.model

data class RuleOffline(
    var enabled: Boolean? = null,
    var rules: List<RuleOfflineChild>? = null,
) : RuleData
