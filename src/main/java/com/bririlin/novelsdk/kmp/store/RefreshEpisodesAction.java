/*
 * Refreshes stored episodes. On invoke it deletes each item's row by book and episode id, then
 * hands the whole list to the store's insertListToDataBase and returns Unit.
 */
package com.bririlin.novelsdk.kmp.store;

import app.functions.BooleanCallback;

import model.PodcastItem;

import java.util.List;

import kotlin.Unit;

public final class RefreshEpisodesAction implements BooleanCallback {
    public final List items;
    public final NovelPodcastStoreDefault store;

    public RefreshEpisodesAction(List list, NovelPodcastStoreDefault store) {
        items = list;
        this.store = store;
    }

    @Override
    public final Object invoke(Object obj) {
        List<PodcastItem> items = this.items;
        for (PodcastItem item : items) {
            PodcastItem it = item;
            PodcastDatabaseProvider.INSTANCE.getDatabase().getPodcastItemQueries().deleteItem(it.getBookId(), it.getEpisodeId());
        }

        // The same list is passed on, so every item is first removed and then written back. The
        // call is static and takes the store explicitly.
        NovelPodcastStoreDefault.insertListToDataBase(this.store, items);
        return Unit.INSTANCE;
    }
}
