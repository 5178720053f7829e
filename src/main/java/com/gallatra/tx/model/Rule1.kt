/*
 * Holds one rule's settings as a RuleData, with each field nullable and null by default.
 */
package com.gallatra.tx.model

data class Rule1( var enabled: Boolean? = null,
                  var indices : String? = null,
                  var additionNumber: Int? = null,
                  var steps: Int? = null
) : RuleData
