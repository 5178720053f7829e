/*
 * A Rule that keeps its own results. Once stepBackward of them exist, it sums their totals with
 * additionNumber and an alternating 1 or 2, choosing BIG_RANGE when the sum is even and
 * SMALL_RANGE otherwise.
 */
package com.gallatra.tx.rule

import com.gallatra.tx.model.ResultSet

class PastRule(private val stepBackward: Int = 2, var additionNumber: Int = 0, private var steps: Int = 0) : Rule {

    val resultList = mutableListOf<ResultSet>()
    private var specialNumber = 1
    override fun getResult(): ResultSet {
        // steps drops only once history is long enough; with the default steps = 0, every call is
        // random but still recorded.
        val result = if (resultList.size < stepBackward || steps-- <= 0) {
            ResultSet.random()
        } else {
            var sumResult = 0
            // Example: totals 10 and 7, additionNumber 0 and specialNumber 1 give 18, which is
            // even, so BIG_RANGE; the next derived call adds 2 instead.
            resultList.takeLast(stepBackward).forEach {
                sumResult += it.total()
            }

            sumResult += additionNumber + specialNumber
            println(sumResult)
            // alternates between 1 and 2
            specialNumber = specialNumber % 2 + 1

            if (sumResult.isEven()) {
                RangeRule(range = BIG_RANGE).getResult()
            } else {
                RangeRule(range = SMALL_RANGE).getResult()
            }

        }
        resultList.add(result)
        return result
    }
}
