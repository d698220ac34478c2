package com.alrivik.feature.bookmarkhis.bookmark.model;

import java.util.Comparator;

/**
 * Most recently stuck-to-top items first.
 */
class StickTopComparator implements Comparator<BookmarkItem> {
    @Override
    public int compare(BookmarkItem a, BookmarkItem b) {
        return Long.compare(b.stickTopTime, a.stickTopTime);
    }
}
