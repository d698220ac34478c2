/*
 * Wraps a BookmarkDeleteCallback as a Boolean ValueCallback, keeping it in a final field.
 */
package com.alrivik.feature.bookmarkhis.bookmark;

import android.webkit.ValueCallback;

class BookmarkDeleteResultCallback implements ValueCallback<Boolean> {
    final BookmarkDeleteCallback callback;

    BookmarkDeleteResultCallback(BookmarkDeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Boolean result) {
    }
}
