/*
 * A Rule that records every result it returns. Once two results exist, it adds the face at index
 * of the latest result, additionNumber and an alternating 1 or 2, then uses BIG_RANGE for an even
 * sum and SMALL_RANGE otherwise.
 */
package com.gallatra.tx.rule

import com.gallatra.tx.model.ResultSet

class LatestIndexOddOrEvenRule(private val index: Int, private val additionNumber: Int, private var steps: Int) : Rule {
    val resultList = mutableListOf<ResultSet>()
    private var specialNumber = 1
    override fun getResult(): ResultSet {
        val result = try {
            // steps < 0 lets steps = 0 still derive one result; the short-circuit means steps
            // drops only after two results exist.
            if (resultList.size < 2 || steps-- < 0) {
                ResultSet.random()
            } else {
                // Example: face 3, additionNumber 0 and specialNumber 1 give 4, which is even, so
                // BIG_RANGE.
                val sum = resultList.last().get(index).value + additionNumber + specialNumber
                // alternates between 1 and 2
                specialNumber = specialNumber % 2 + 1
                RangeRule(
                    range = if (sum.isEven()) BIG_RANGE else SMALL_RANGE
                ).getResult()
            }
        } catch (ex: Exception) {
            // Any exception while deriving yields a random result, which is still recorded.
            ResultSet.random()
        }
        resultList.add(result)
        return result
    }
}
