/*
 * Removes cached podcast entries from the database while sparing one. On invoke it deletes every
 * listed item by id except the one whose id matches excludedItem.
 */
package com.bririlin.novelsdk.kmp.store;

import app.functions.BooleanCallback;

import app.db.PodCastCachedItem;

import java.util.List;

import kotlin.Unit;

public final class RemoveStaleEpisodesAction implements BooleanCallback {
    public final List items;
    public final PodCastCachedItem excludedItem;

    public RemoveStaleEpisodesAction(List list, PodCastCachedItem podCastCachedItem, NovelPodcastStoreDefault store
    ) {
        items = list;
        excludedItem = podCastCachedItem;
    }

    @Override
    public final Object invoke(Object obj) {
        List list = items;
        // A null list means there is nothing to remove, so invoke returns Unit without touching
        // the database.
        if (list != null) {
            for (PodCastCachedItem item : (List<PodCastCachedItem>) list) {
                PodCastCachedItem excluded = this.excludedItem;
                // If excludedItem is null, nothing is spared and every listed entry is deleted.
                // For example, ids 1, 2, 3 with an excluded id of 2 delete 1 and 3.
                if (!(excluded != null && item.getId() == excluded.getId())) {
                    PodcastDatabaseProvider.INSTANCE.getDatabase().getCachedItemQueries().deleteCachedItem(item.getId());
                }
            }
        }

        return Unit.INSTANCE;
    }
}
