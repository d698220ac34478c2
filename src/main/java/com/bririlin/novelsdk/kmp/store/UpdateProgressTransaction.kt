/*
 * Writes each track's progress to the podcast database by id, as a SQLDelight transaction body.
 */
package com.bririlin.novelsdk.kmp.store

import app.cash.sqldelight.TransactionWithoutReturn
import podcast.model.PodcastTrack

class UpdateProgressTransaction(
    val items: List<PodcastTrack>,
    npsd: NovelPodcastStoreDefault
) : (TransactionWithoutReturn) -> Unit {

    override fun invoke(transaction: TransactionWithoutReturn) {
        // If an id repeats, the later item's progress is the one left.
        items.forEach {
            PodcastDatabaseHolder.database.trackQueries.updateProgress(it.id, it.progress)
        }
    }
}
