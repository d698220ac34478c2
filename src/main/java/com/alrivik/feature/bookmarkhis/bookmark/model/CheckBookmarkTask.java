package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.webkit.ValueCallback;

/**
 * Looks up whether the url is bookmarked (off the UI thread) and hands the answer to the callback.
 */
public class CheckBookmarkTask implements Runnable {
    private final BookmarkManager bookmarkManager;
    private final String url;
    private final ValueCallback<Boolean> callback;

    public CheckBookmarkTask(BookmarkManager bookmarkManager, String url, ValueCallback<Boolean> callback) {
        this.bookmarkManager = bookmarkManager;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean bookmarked = url != null && bookmarkManager.hasUrl(url);
        if (callback != null) {
            callback.onReceiveValue(bookmarked);
        }
    }
}
