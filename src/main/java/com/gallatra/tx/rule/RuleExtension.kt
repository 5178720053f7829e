/*
 * Helpers that sum dice values and classify a total; big means at least 11.
 */
package com.gallatra.tx.rule

import com.gallatra.tx.model.Dice

fun getTotalPoint(resultList: Array<Dice>): Int {
    var totalPoint = 0
    for (point in resultList) totalPoint += point.value

    return totalPoint
}

fun Int.isEven() = this % 2 == 0

fun Int.isBig() = this >= BIG_RANGE.first
