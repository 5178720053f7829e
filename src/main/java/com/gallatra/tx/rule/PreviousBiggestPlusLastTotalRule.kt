package com.gallatra.tx.rule

import com.gallatra.tx.model.ResultSet

/**
 * Until two results exist, results stay random; once steps ruled results are given, the rule falls
 * back to random for good.
 */
class PreviousBiggestPlusLastTotalRule(private var additionNumber: Int = 0, private var steps: Int = 1) : Rule {
    val resultList = mutableListOf<ResultSet>()
    private var specialNumber = 1

    override fun getResult(): ResultSet {
        return when {
            resultList.size >= 2 && (steps-- <= 0).not() -> {
                // Takes the highest value of the second-to-last result; this throws if that result
                // has no values.
                val previousBiggest = resultList[resultList.lastIndex - 1].values().max()
                val result = previousBiggest + resultList.last().total() + additionNumber + specialNumber
                // Alternates between 1 and 2 on each ruled call, so two equal inputs can still
                // give different parity.
                specialNumber = if (specialNumber % 2 == 1) 2 else 1
                when {
                    // An even sum picks a total in BIG_RANGE, an odd sum one in SMALL_RANGE.
                    result.isEven() -> RangeRule(BIG_RANGE).getResult()
                    else -> RangeRule(SMALL_RANGE).getResult()
                }
            }
            else -> ResultSet.random()
        }.also {
            // Every result, random or ruled, is recorded so the next call can read the last two.
            resultList.add(it)
        }
    }
}
