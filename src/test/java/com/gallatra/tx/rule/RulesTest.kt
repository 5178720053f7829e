/*
 * Tests the dice rules, the mappers from model parts to rules, and RuleManager's choice of rule.
 * Each getResult gives one ResultSet. A ruled result follows its rule for the given number of
 * steps, after which the rule turns random. The history rules choose big or small from the parity
 * of a sum over their resultList, which assertParity recomputes independently. RuleManager must
 * keep exactly one rule, taken in a fixed order of priority.
 */
package com.gallatra.tx.rule

import com.gallatra.tx.model.Dice
import com.gallatra.tx.model.Rule1
import com.gallatra.tx.model.Rule2
import com.gallatra.tx.model.Rule3
import com.gallatra.tx.model.Rule4
import com.gallatra.tx.model.RuleForce
import com.gallatra.tx.model.RuleModel
import com.gallatra.tx.model.RuleOffline
import com.gallatra.tx.model.RuleOfflineChild
import com.gallatra.tx.model.RuleRange
import com.gallatra.tx.model.ResultSet
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.Calendar

class RulesTest {
    /** Each ruled result must be big exactly when [sum] of the history and the alternating 1, 2 is even. */
    private fun assertParity(rule: Rule, history: () -> List<ResultSet>, ruled: Int, sum: (List<ResultSet>, Int) -> Int) {
        // The first two results only build the history the rules read, since some of them look two
        // results back.
        repeat(2) { rule.getResult() }
        repeat(ruled) {
            // it % 2 + 1 adds 1 on even steps and 2 on odd ones; for example, a history sum of 10
            // expects big, then small.
            val expected = sum(history(), it % 2 + 1).isEven()
            assertEquals(expected, rule.getResult().total().isBig(), "ruled result $it")
        }
    }

    /**
     * Faces are sorted, so a rule is checked by its set of faces, not by their order.
     */
    private fun values(rule: Rule, count: Int = 20) = (1..count).map { rule.getResult().values().sorted() }

    @Test
    fun theRulesThemselves() {
        val force = RuleForce(true, 17, 30).toRule()
        assertTrue(values(force).all { it == listOf(5, 6, 6) })
        assertTrue(values(ForceRule(4, 20)).all { it == listOf(1, 1, 2) })
        // The targets 1 and 2 come out as three equal faces, low (1 to 3) or high (4 to 6).
        assertTrue(values(ForceRule(1, 20)).all { it[0] == it[2] && it[0] in 1..3 })
        assertTrue(values(ForceRule(2, 20)).all { it[0] == it[2] && it[0] in 4..6 })

        val range = RuleRange(true, "3-10", 20).toRule()
        assertTrue((1..20).all { range.getResult().total() in 3..10 })

        val rule1 = Rule1(additionNumber = 3, steps = 10).toRule() as PreviousBiggestPlusLastTotalRule
        // Rule1 sums the biggest face of the second-to-last result, the last total, its addition
        // number 3, and the step's 1 or 2.
        assertParity(rule1, { rule1.resultList }, 8) { h, s -> h[h.size - 2].values().max() + h.last().total() + 3 + s }
        val rule2 = Rule2(additionNumber = 1, steps = 10).toRule() as PastRule
        assertParity(rule2, { rule2.resultList }, 8) { h, s -> h[h.size - 2].total() + h.last().total() + 1 + s }
        val rule3 = Rule3(indices = "0+2", additionNumber = 2, steps = 10).toRule() as Previous1PlusLatest1Rule
        assertParity(rule3, { rule3.resultList }, 8) { h, s -> h[h.size - 2][0].value + h.last()[2].value + 2 + s }
        val rule4 = Rule4(indices = "1", additionNumber = 5, steps = 10).toRule() as LatestIndexOddOrEvenRule
        assertParity(rule4, { rule4.resultList }, 8) { h, s -> h.last()[1].value + 5 + s }

        // Only the child at the current hour forces 17 and the rest force 4, so a total of 17
        // shows the selector chose by hour.
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val selector = RuleOfflineSelector((0..23).map { ForceRule(if (it == hour) 17 else 4, 99) })
        assertEquals(17, selector.getResult().total())

        assertEquals(3..10, "3-10".toRange())
        assertEquals(1 to 2, "1+2".toIndicesPair())
    }

    @Test
    fun ruleManagerTakesTheFirstEnabledRule() {
        // All rules start enabled; the expected order is force, range, rule1 to rule4, then random
        // once all are off.
        val model = RuleModel(null, Rule1(true), Rule2(true), Rule3(true), Rule4(true),
            ruleRange = RuleRange(true, "3-10"), ruleForce = RuleForce(true, 17, 1))
        val expected = listOf(ForceRule::class, RangeRule::class, PreviousBiggestPlusLastTotalRule::class, PastRule::class,
            Previous1PlusLatest1Rule::class, LatestIndexOddOrEvenRule::class, RandomRule::class)
        val disable = listOf({ model.ruleForce!!.enabled = false }, { model.ruleRange!!.enabled = false },
            { model.rule1!!.enabled = false }, { model.rule2!!.enabled = false }, { model.rule3!!.enabled = false },
            { model.rule4!!.enabled = false })
        val manager = RuleManager()
        expected.forEachIndexed { index, type ->
            manager.parseRule(model)
            assertEquals(1, manager.ruleSet.size)
            assertEquals(type, manager.ruleSet.first()::class)
            // One more rule is disabled after each check, so the next parse must fall through to
            // the next rule; the last pass has none left and expects RandomRule.
            disable.getOrNull(index)?.invoke()
        }
    }

    @Test
    fun rulesTurnRandomOnceTheirStepsAreUsed() {
        // a ruled result would always be 17 or always big; random ones are not
        val force = ForceRule(17, 1)
        assertEquals(17, force.getResult().total())
        // After its single step, ForceRule turns random, so at least one of 60 results differs
        // from 5, 6, 6.
        assertTrue(values(force, 60).any { it != listOf(5, 6, 6) })

        val range = RangeRule(BIG_RANGE, steps = 2)
        repeat(2) { assertTrue(range.getResult().total().isBig()) }
        // Two big results use both steps; after that, at least one of 60 results must be small.
        assertTrue((1..60).any { !range.getResult().total().isBig() })

        // with a fixed history a ruled result alternates between small and big; the first is small
        val ones = ResultSet(listOf(Dice.ONE, Dice.ONE, Dice.ONE))
        // Before each call the history is reset to two results of 1, 1, 1, which fixes the sum, so
        // ruled results go small, big, small and so on. The map gives how many leading results the
        // test holds to that pattern.
        mapOf(PastRule(steps = 3) to 3, PreviousBiggestPlusLastTotalRule(steps = 3) to 3,
            Previous1PlusLatest1Rule(0, 0, 0, 3) to 4, LatestIndexOddOrEvenRule(0, 1, 3) to 4).forEach { (rule, ruled) ->
            val history = rule.javaClass.getMethod("getResultList").invoke(rule) as MutableList<ResultSet>
            val big = (1..40).map {
                history.clear()
                history.addAll(listOf(ones, ones))
                rule.getResult().total().isBig()
            }
            assertEquals((0 until ruled).map { it % 2 == 1 }, big.take(ruled), rule.javaClass.simpleName)
            // An equal neighbouring pair, which endless alternation never gives, shows the rule
            // has turned random.
            assertTrue(big.zipWithNext().any { (a, b) -> a == b }, rule.javaClass.simpleName)
        }
    }

    @Test
    fun mappersFallBack() {
        // A range that cannot be parsed falls back to 0 to Int.MAX_VALUE, and indices joined by -
        // instead of + give null.
        assertEquals(0..Int.MAX_VALUE, "3to10".toRange())
        assertNull("1-2".toIndicesPair())
        assertTrue(RuleRange(true, null).toRule() is RandomRule)
        assertTrue(RuleOfflineChild(9).toRule() is RandomRule)
        // A known child number maps to its rule, here 3 to PastRule; an unknown one, such as 9,
        // maps to random.
        assertTrue(RuleOfflineChild(3).toRule() is PastRule)
        assertTrue(RuleOffline(true, null).toRule().getResult().total() in 3..18)
        // a bad index gives random results instead of throwing
        val rule3 = Rule3(indices = "7+9", steps = 5).toRule()
        repeat(5) { rule3.getResult() }
    }
}
