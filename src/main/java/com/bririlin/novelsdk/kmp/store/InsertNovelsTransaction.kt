/*
 * Inserts each cached item's id into the shared podcast database as the body of a SQLDelight
 * transaction.
 */
package com.bririlin.novelsdk.kmp.store

import app.cash.sqldelight.TransactionWithoutReturn
import app.db.PodCastCachedItem

class InsertNovelsTransaction(
    val items: List<PodCastCachedItem>,
    npsd: NovelPodcastStoreDefault
) : (TransactionWithoutReturn) -> Unit {

    override fun invoke(transaction: TransactionWithoutReturn) {
        // An empty list inserts nothing.
        items.forEach {
            PodcastDatabaseHolder.database.cachedItemQueries.insert(it.id)
        }
    }
}
