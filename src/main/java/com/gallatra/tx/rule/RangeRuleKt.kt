@file:JvmName("RangeRuleKt")

package com.gallatra.tx.rule

/**
 * With three dice, 4..10 and 11..17 split the possible totals into small and big.
 */
val BIG_RANGE = 11..17
val SMALL_RANGE = 4..10
