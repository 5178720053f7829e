/*
 * Contract for turning a given result set into another result set.
 */
package com.gallatra.tx.rule

import com.gallatra.tx.model.ResultSet

interface RuleCombinable {
    fun getResult(resultSet: ResultSet): ResultSet
}
