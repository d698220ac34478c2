package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.webkit.ValueCallback;

import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.List;

/**
 * Hands the loaded child folders to the caller, if there is one.
 */
class FolderChildrenCallback implements QueryTransaction.QueryResultListCallback<BookmarkItem> {
    private final ValueCallback<List<BookmarkItem>> callback;

    FolderChildrenCallback(ValueCallback<List<BookmarkItem>> callback) {
        this.callback = callback;
    }

    @Override
    public void onListQueryResult(QueryTransaction transaction, List<BookmarkItem> list) {
        if (callback != null) {
            callback.onReceiveValue(list);
        }
    }
}
