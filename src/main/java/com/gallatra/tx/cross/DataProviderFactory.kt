package com.gallatra.tx.cross

/**
 * Builds the platform's provider of rule models.
 */
interface DataProviderFactory {
    fun create(): DataProvider
}
