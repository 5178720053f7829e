/*
 * Rejection-samples random sets until their total lies within range.
 */
package com.gallatra.tx.rule

import com.gallatra.tx.model.ResultSet

val BIG_RANGE = 11..17
val SMALL_RANGE = 4..10

class RangeRule(private val range: IntRange, private val size: Int = 3, private var steps: Int = 1) : Rule {
    override fun getResult(): ResultSet {
        return when {
            // Post-decrement tests the old value: with steps = 1 only the first call is ruled, and
            // every later call returns a plain random set.
            steps-- <= 0 -> ResultSet.random(size)
            else -> {
                var set: ResultSet
                do {
                    set = ResultSet.random(size)
                } while (range.contains(set.total()).not())
                set
            }
        }
    }
}
