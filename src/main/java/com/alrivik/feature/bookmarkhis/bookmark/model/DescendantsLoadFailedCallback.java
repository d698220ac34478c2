package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.util.Log;
import android.webkit.ValueCallback;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.List;

/**
 * A failed load still answers the caller, with the descendants collected before the failure.
 */
class DescendantsLoadFailedCallback implements Transaction.Error {
    private final ValueCallback<List<BookmarkItem>> callback;
    private final List<BookmarkItem> items;

    DescendantsLoadFailedCallback(ValueCallback<List<BookmarkItem>> callback, List<BookmarkItem> items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void onError(Transaction transaction, Throwable error) {
        Log.e("p", "load bookmark descendants failed", error);
        callback.onReceiveValue(items);
    }
}
