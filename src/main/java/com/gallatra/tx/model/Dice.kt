/*
 * Models the six die faces and draws random faces from them. Every draw goes through randomValue,
 * which picks an integer from MIN to MAX, that is 1 to 6. fromInt maps that integer back to its
 * face, and the other helpers narrow the choice to even or odd faces or filter the result.
 */
package com.gallatra.tx.model

import com.badlogic.gdx.math.MathUtils
import com.gallatra.tx.utils.randomElement

enum class Dice(val value : Int){
	ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5), SIX(6);

	companion object {
		// map from face value to its Dice
		private val map = values().associateBy({it.value}, {it})
		val MIN = values().minBy { x-> x.value }
		val MAX = values().maxBy { x-> x.value }

		/**
		 * Gives null for any number outside 1 to 6.
		 */
		fun fromInt(type: Int) = map[type]
		private fun randomValue() = MathUtils.random(MIN.value, MAX.value)
		fun evenList() = listOf(Dice.TWO, Dice.FOUR, Dice.SIX)
		fun oddList() = listOf(Dice.ONE, Dice.THREE, Dice.FIVE)
		fun randomEven() = evenList().randomElement()!!
		fun randomOdd() = oddList().randomElement()!!
		fun random() = fromInt(randomValue())!!
		/**
		 * The roll minus MIN gives an index from 0 to 5, so assignNumber needs six entries, each a
		 * face value; a roll of 4 returns fromInt(assignNumber[3]).
		 */
		fun random(assignNumber: Array<Int>) = fromInt(assignNumber[randomValue()-MIN.value])!!

		/**
		 * Draws again until the value is not in avoidNumbers, so at least one face from 1 to 6
		 * must stay out of that array.
		 */
		fun randomAvoid(avoidNumbers:Array<Int>) : Dice{
			do{
				val d = random()
				if (avoidNumbers.contains(d.value)) continue
				else return d
			} while (true)
		}
	}
}
