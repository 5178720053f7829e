/*
 * Holds save, enabled, steps and position, all nullable; unlike the others, it is not RuleData.
 */
package com.gallatra.tx.model

data class RuleMain(
    var save: Boolean? = null,
    var enabled: Boolean? = null,
    var steps: Int? = null,
    var position: Int? = null,
)
