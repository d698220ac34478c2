package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.webkit.ValueCallback;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.List;

/**
 * Hands the loaded children, then the parent folder, to the callers once the load transaction is done.
 */
class ChildrenLoadedCallback implements Transaction.Success {
    private final ValueCallback<List<BookmarkItem>> callback;
    private final List<BookmarkItem> children;
    private final ValueCallback<BookmarkItem> parentCallback;
    private final BookmarkItem[] parentItem;

    ChildrenLoadedCallback(ValueCallback<List<BookmarkItem>> callback, List<BookmarkItem> children,
                           ValueCallback<BookmarkItem> parentCallback, BookmarkItem[] parentItem) {
        this.callback = callback;
        this.children = children;
        this.parentCallback = parentCallback;
        this.parentItem = parentItem;
    }

    static void deliver(ValueCallback<List<BookmarkItem>> callback, List<BookmarkItem> children,
                        ValueCallback<BookmarkItem> parentCallback, BookmarkItem[] parentItem) {
        callback.onReceiveValue(children);
        if (parentCallback != null) {
            parentCallback.onReceiveValue(parentItem[0]);
        }
    }

    @Override
    public void onSuccess(Transaction transaction) {
        deliver(callback, children, parentCallback, parentItem);
    }
}
