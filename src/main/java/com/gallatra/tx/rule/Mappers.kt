/*
 * Converts RuleData subtypes into Rule instances, replacing null numbers with defaults, and parses
 * the index and range strings those subtypes carry.
 */
package com.gallatra.tx.rule

import com.gallatra.tx.model.Rule1
import com.gallatra.tx.model.Rule2
import com.gallatra.tx.model.Rule3
import com.gallatra.tx.model.Rule4
import com.gallatra.tx.model.RuleData
import com.gallatra.tx.model.RuleForce
import com.gallatra.tx.model.RuleOffline
import com.gallatra.tx.model.RuleOfflineChild
import com.gallatra.tx.model.RuleRange

fun RuleData.toRule(): Rule {
    // Missing additionNumber becomes 0 and missing steps becomes 0, except for RuleRange, which
    // defaults to 999999. RuleOffline maps each child recursively and passes null through when
    // rules is null.
    return when (this) {
        is Rule1 -> PreviousBiggestPlusLastTotalRule(this.additionNumber ?: 0, this.steps ?: 0)
        is Rule2 -> PastRule(additionNumber = this.additionNumber ?:0, steps = this.steps ?: 0)
        is Rule3 -> Previous1PlusLatest1Rule(
            toFirstIndex(indices),
            toSecondIndex(indices),
            this.additionNumber ?: 0,
            this.steps ?: 0
        )
        is Rule4 -> LatestIndexOddOrEvenRule(toFirstIndex(indices), this.additionNumber ?: 0, this.steps ?: 0)
        is RuleOffline -> RuleOfflineSelector(rules?.asSequence()?.map { it.toRule() }?.toList())
        is RuleOfflineChild -> when(rule) {
            // Offline children get Int.MAX_VALUE steps, so their countdown does not end in
            // practice. Codes 2 and 3 both build a PastRule, and any other code gives a
            // RandomRule.
            1 -> PreviousBiggestPlusLastTotalRule(additionNumber ?: 0, Int.MAX_VALUE)
            2 -> PastRule(additionNumber = this.additionNumber ?:0, steps = Int.MAX_VALUE)
            3 -> PastRule(additionNumber = this.additionNumber ?:0, steps = Int.MAX_VALUE)
            else -> RandomRule()
        }
        is RuleRange -> if (range == null) RandomRule()
                        else RangeRule(range = range!!.toRange(), steps = steps ?: 999999)
        is RuleForce -> ForceRule(type ?: -1, steps ?: 0)
        else -> RandomRule()
    }
}

/**
 * Reads the first non-space character as one digit: "0 + 2" becomes "0+2" and gives 0. Null or
 * blank gives -1, and a non-digit first character throws NumberFormatException.
 */
private fun toFirstIndex(indices: String?): Int {
    if (indices.isNullOrBlank()) return -1
    return indices.replace(" ", "").first().toString().toInt()
}

/**
 * Mirrors toFirstIndex using the last character, so "0 + 2" gives 2; only single-digit indices can
 * be read.
 */
private fun toSecondIndex(indices: String?): Int {
    if (indices.isNullOrBlank()) return -1
    return indices.replace(" ", "").last().toString().toInt()
}

/**
 * Parses "start-end", so "3-10" gives 3..10 and parts after the second are ignored. Any parse
 * failure, including a negative start whose minus sign splits first, falls back to
 * 0..Int.MAX_VALUE.
 */
fun String.toRange(): IntRange {

    return try {
        val a = this.split("-")
        val start = a[0].toInt()
        val end = a[1].toInt()
        IntRange(start, end)
    } catch (ex: Exception) {
        IntRange(0, Int.MAX_VALUE)
    }

}



/**
 * Like toRange, but splits on delimiter and returns null on failure; "1+2" gives (1, 2).
 */
fun String.toIndicesPair(delimiter: String = "+"): Pair<Int, Int>? {
    return try {
        val a = this.split(delimiter)
        val start = a[0].toInt()
        val end = a[1].toInt()
        start to end
    } catch (ex: Exception) {
        null
    }
}
