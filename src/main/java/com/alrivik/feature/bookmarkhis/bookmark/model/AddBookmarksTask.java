package com.alrivik.feature.bookmarkhis.bookmark.model;

import java.util.List;

/**
 * Adds each item; true only when every item was stored.
 */
class AddBookmarksTask implements BookmarkManager.BookmarkTask {
    private final BookmarkManager manager;
    private final List<BookmarkItem> items;

    AddBookmarksTask(BookmarkManager manager, List<BookmarkItem> items) {
        this.manager = manager;
        this.items = items;
    }

    @Override
    public boolean execute() {
        boolean result = true;
        for (BookmarkItem item : items) {
            result &= manager.addBookmark(item) > 0;
        }
        return result;
    }
}
