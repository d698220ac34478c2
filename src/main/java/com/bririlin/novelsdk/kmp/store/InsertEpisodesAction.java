/*
 * When invoked, writes a list of podcast episodes into the local database as upserts. For each
 * item it deletes any row with the same book and episode id, inserts the item's fields afresh,
 * then logs its title, image url, update time and duration. The store argument is accepted but not
 * kept, and invoke ignores its argument and returns Unit.
 */
package com.bririlin.novelsdk.kmp.store;

import app.functions.BooleanCallback;

import app.logging2.AppLogger;
import app.logging2.Logger2;

import model.PodcastItem;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class InsertEpisodesAction implements BooleanCallback {

    public final List<PodcastItem> items;
    public InsertEpisodesAction(List list, NovelPodcastStoreDefault store) {
        items = list;
    }

    @Override
    public final Object invoke(Object obj) {
        int index = 0;
        for (Object element : items) {
            int nextIndex = index + 1;
            // index goes negative only if the counter wraps past Integer.MAX_VALUE elements, and
            // in that case CollectionsKt.throwIndexOverflow is called.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            PodcastItem it = (PodcastItem) element;
            // Deleting by (bookId, episodeId) before inserting makes the insert replace an
            // existing episode instead of adding a second row for the same pair.
            PodcastDatabaseProvider.INSTANCE.getDatabase().getPodcastItemQueries().deleteItem(it.getBookId(), it.getEpisodeId());
            PodcastDatabaseProvider.INSTANCE.getDatabase().getPodcastItemQueries().insertItem(it.getBookId(), it.getEpisodeId(), it.getTitle(), it.getImgUrl(), it.getDescription(), it.getDuration(), it.getUpdateTime(), it.getExtra());
            Logger2.Companion.log(AppLogger.INSTANCE, "zyy_store", "insertListToDataBase tittle=" + it.getTitle() + " imgUrl=" + it.getImgUrl() + " updateTime=" + it.getUpdateTime() + "duration=" + it.getDuration(), null, 4, null);
            index = nextIndex;
        }



        return Unit.INSTANCE;
    }
}
