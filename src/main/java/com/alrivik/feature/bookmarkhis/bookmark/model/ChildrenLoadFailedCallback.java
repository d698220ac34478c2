package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.util.Log;
import android.webkit.ValueCallback;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.List;

/**
 * A failed children load still answers the callers, with whatever was collected before the failure.
 */
class ChildrenLoadFailedCallback implements Transaction.Error {
    private final ValueCallback<List<BookmarkItem>> callback;
    private final List<BookmarkItem> children;
    private final ValueCallback<BookmarkItem> parentCallback;
    private final BookmarkItem[] parentItem;

    ChildrenLoadFailedCallback(ValueCallback<List<BookmarkItem>> callback, List<BookmarkItem> children,
                               ValueCallback<BookmarkItem> parentCallback, BookmarkItem[] parentItem) {
        this.callback = callback;
        this.children = children;
        this.parentCallback = parentCallback;
        this.parentItem = parentItem;
    }

    @Override
    public void onError(Transaction transaction, Throwable error) {
        Log.e("p", "load bookmark children failed", error);
        ChildrenLoadedCallback.deliver(callback, children, parentCallback, parentItem);
    }
}
