/*
 * Contract for anything that produces the next result set on demand.
 */
package com.gallatra.tx.rule

import com.gallatra.tx.model.ResultSet

interface Rule {
    fun getResult() : ResultSet
}
