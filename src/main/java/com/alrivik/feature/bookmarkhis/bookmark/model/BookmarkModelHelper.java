package com.alrivik.feature.bookmarkhis.bookmark.model;

/**
 * Helper kept by BookmarkManager for the code that works on its model.
 */
public class BookmarkModelHelper {
    private final BookmarkManager manager;

    public BookmarkModelHelper(BookmarkManager manager) {
        this.manager = manager;
    }

    public BookmarkManager getManager() {
        return manager;
    }
}
