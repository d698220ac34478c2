package com.alrivik.feature.webwindow;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkManager;
import com.ucweb.common.util.thread.ThreadManager;

/** Adds a link from a web page to the bookmarks, off the UI thread. */
public final class BookmarkHelper {
    private BookmarkHelper() {
    }

    public static void addBookmark(final String title, final String url) {
        if (title == null || url == null) {
            return;
        }
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                BookmarkManager.getInstance().addBookmarkByTitle(title, url);
            }
        });
    }
}
