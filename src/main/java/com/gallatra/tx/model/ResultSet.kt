/*
 * Holds one throw of several dice in a mutable list. It can sum the throw, report whether every
 * die is equal, and build random throws.
 */
package com.gallatra.tx.model

class ResultSet(array:List<Dice>){
	val list = array.toMutableList()
	operator fun get(index: Int) = list[index]
	fun set(index: Int, type: Dice) {
		list[index] = type
	}
	fun dices() = list.toTypedArray()
	fun values() = list.map { x->x.value }
	/**
	 * Adds the face values, for example 2, 5 and 6 give 13.
	 */
	fun total() : Int {
		var total = 0
		for (dice in list) {
			total += dice.value
		}
		return total
	}
	// the shared value when all dice are equal, otherwise -1
	fun isStorm() : Int{
		// An empty list makes list[0] throw.
		for (dice in list){
			if (dice != list[0]) return -1
		}
		return list[0].value
	}

	companion object {
		fun random(size:Int=3)=ResultSet((1..size).map { Dice.random() })
		/**
		 * Makes one die per entry, so six entries give six dice.
		 */
		fun random(assignNumbers: Array<Int>)=ResultSet((assignNumbers.indices).map { Dice.random(assignNumbers)})
		/**
		 * Makes one die per entry of avoidNumbers, and none of them shows a listed value.
		 */
		fun randomAvoid(avoidNumbers: Array<Int>)=ResultSet((avoidNumbers.indices).map { Dice.randomAvoid(avoidNumbers)})
	}
}
