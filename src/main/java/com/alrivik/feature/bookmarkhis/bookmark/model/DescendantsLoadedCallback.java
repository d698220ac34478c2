package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.webkit.ValueCallback;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.List;

/**
 * Hands the collected descendants to the caller once the transaction is done.
 */
class DescendantsLoadedCallback implements Transaction.Success {
    private final ValueCallback<List<BookmarkItem>> callback;
    private final List<BookmarkItem> items;

    DescendantsLoadedCallback(ValueCallback<List<BookmarkItem>> callback, List<BookmarkItem> items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void onSuccess(Transaction transaction) {
        callback.onReceiveValue(items);
    }
}
