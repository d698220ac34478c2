package com.alrivik.feature.bookmarkhis.bookmark.view;

import android.content.Context;
import android.widget.ListView;

/**
 * The list of bookmark rows (BookmarkItemView) inside the bookmark window.
 */
public class BookmarkListView extends ListView {

    public BookmarkListView(Context context) {
        super(context);
    }
}
