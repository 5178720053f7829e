/*
 * A Rule that returns a result chosen by type for its first steps calls, then falls back to
 * ResultSet.random().
 */
package com.gallatra.tx.rule

import com.badlogic.gdx.math.MathUtils
import com.gallatra.tx.model.Dice
import com.gallatra.tx.model.FORCE_17
import com.gallatra.tx.model.FORCE_4
import com.gallatra.tx.model.FORCE_STORM_BIG
import com.gallatra.tx.model.FORCE_STORM_SMALL
import com.gallatra.tx.model.ResultSet

class ForceRule(private val type: Int, private var steps: Int): Rule {
    override fun getResult(): ResultSet {
        // Post-decrement compares before dropping, so steps = 2 gives two forced results and steps
        // <= 0 gives random ones; steps keeps falling below zero on later calls.
        if (steps-- <= 0) return ResultSet.random()

        return when (type) {
            FORCE_STORM_SMALL -> {
                // All three dice share one value, drawn from 1..3 here and from 4..6 for the big
                // storm (MathUtils.random bounds are inclusive).
                val dice = Dice.fromInt(MathUtils.random(1, 3))!!
                ResultSet(listOf(dice, dice, dice))
            }
            FORCE_STORM_BIG -> {
                val dice = Dice.fromInt(MathUtils.random(4, 6))!!
                ResultSet(listOf(dice, dice, dice))
            }
            FORCE_4 -> {
                // Fixed faces in shuffled order: 1+1+2 sums to 4, and 6+6+5 below sums to 17.
                ResultSet(listOf(Dice.ONE, Dice.ONE, Dice.TWO).shuffled())
            }
            FORCE_17 -> {
                ResultSet(listOf(Dice.SIX, Dice.SIX, Dice.FIVE).shuffled())
            }
            else -> {
                ResultSet.random()
            } 
        }
    }
}
