/*
 * Purges bookmarks marked as deleted. execute hands the work to a background thread, which
 * collects the luid of each pending item and asks BookmarkManager to delete them all in one call.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import collectionutil.CollectionUtils;

public class InitBookmarkTask extends StartUpTask {
    public InitBookmarkTask(int id) {
        super(id, "InitBookmarkTask");
    }

    private void dealWithWaitDeleteBookmark() {
        ThreadManager.execute(() -> {
            List<BookmarkItem> bookmarkItems = BookmarkManager.getInstance().getDeletedItems();
            // With nothing pending, no delete call is made.
            if (CollectionUtils.isEmpty(bookmarkItems)) return;
            List<Long> itemIds = new ArrayList<>();
            for (BookmarkItem item : bookmarkItems) {
                // Null entries are skipped, so three items with one null yield two ids.
                if (item == null) continue;
                itemIds.add(item.luid);
            }
            // The completion result is ignored, and this task does not retry failures.
            BookmarkManager.getInstance().deleteAll(itemIds, (success) -> { });
        });
    }

    @Override
    public Void execute() {
        Log.e("", getClass().getName());
        dealWithWaitDeleteBookmark();
        return null;
    }
}
