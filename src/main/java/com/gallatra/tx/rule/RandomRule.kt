package com.gallatra.tx.rule

import com.gallatra.tx.model.ResultSet

// No rule needs to be applied
class RandomRule : Rule {
    /**
     * Default size comes from ResultSet.random.
     */
    override fun getResult() = ResultSet.random()
}
