package com.alrivik.feature.bookmarkhis.bookmark.model;

/**
 * The bookmark database: the class FlowManager is configured with and looked up by.
 */
public final class BookmarkDatabase {
    private BookmarkDatabase() {
    }
}
