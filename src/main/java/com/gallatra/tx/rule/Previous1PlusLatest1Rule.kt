/*
 * A Rule that records every result it returns. Once two exist, it adds the face at previousIndex
 * of the second-to-last result, the face at latestIndex of the last one, additionNumber and an
 * alternating 1 or 2, then uses BIG_RANGE for an even sum and SMALL_RANGE otherwise.
 */
package com.gallatra.tx.rule

import com.gallatra.tx.model.ResultSet

class Previous1PlusLatest1Rule(private val previousIndex: Int,
                               private val latestIndex: Int,
                               private val additionNumber: Int, private var steps: Int) : Rule {
    val resultList = mutableListOf<ResultSet>()
    private var specialNumber = 1
    override fun getResult(): ResultSet {
        val result = try {
            // steps < 0 lets steps = 0 still derive one result; steps counts down only after two
            // results exist.
            if (resultList.size < 2 || steps-- < 0) {
                ResultSet.random()
            } else {
                // Example: faces 2 and 5, additionNumber 1 and specialNumber 2 give 10, which is
                // even, so BIG_RANGE.
                val sum = resultList[resultList.lastIndex - 1].get(previousIndex).value + resultList.last().get(latestIndex).value + additionNumber + specialNumber
                // alternates between 1 and 2
                specialNumber = specialNumber % 2 + 1
                RangeRule(
                    range = if (sum.isEven()) BIG_RANGE else SMALL_RANGE
                ).getResult()
            }
        } catch (ex: Exception) {
            // Any exception while deriving yields a random result, which is still appended below.
            ResultSet.random()
        }
        resultList.add(result)
        return result
    }
}
