package com.alrivik.feature.bookmarkhis.bookmark.model;

/**
 * Version of the synced bookmark data layout (the folder path format BookmarkSyncAdapter resolves).
 */
public final class BookmarkSchema {
    public static final int DEFAULT_VALUE = 1;

    private BookmarkSchema() {
    }
}
