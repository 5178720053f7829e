/*
 * Named integer constants shared by the model package.
 */
package com.gallatra.tx.model

const val FORCE_17 = 17
const val FORCE_4 = 4
const val FORCE_STORM_BIG = 2
const val FORCE_STORM_SMALL = 1
