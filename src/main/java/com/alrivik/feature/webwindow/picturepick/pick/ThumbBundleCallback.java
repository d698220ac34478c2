/*
 * Same shape as the positioned callback, but decoding on the pool thread runs through
 * retryDecodeThumbnailGlobal, with the Bundle, view holder and item position captured when the
 * callback was made.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

import android.os.Bundle;
import android.webkit.ValueCallback;

import com.uc.util.base.thread.ThreadManager;

public final class ThumbBundleCallback implements ValueCallback {
    public final PicPickAdapter adapter;
    public final PicPickAdapter.ItemViewHolder holder;
    public final int position;

    public ThumbBundleCallback(PicPickAdapter picPickAdapter, PicPickAdapter.ItemViewHolder itemViewHolder, int i) {
        this.adapter = picPickAdapter;
        this.holder = itemViewHolder;
        this.position = i;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The cast assumes a Bundle is always delivered; any other non-null value throws
        // ClassCastException.
        Bundle bundle = (Bundle) obj;
        final PicPickAdapter picPickAdapter = this.adapter;
        final PicPickAdapter.ItemViewHolder itemViewHolder = this.holder;
        final int i = this.position;
        // Decoding moves to the pool thread; the position passed on is the one captured at
        // construction, whatever the holder shows by then.
        ThreadManager.postOnPool(new Runnable() {
            public final void run() {
                PicPickAdapter.retryDecodeThumbnailGlobal(picPickAdapter, bundle, itemViewHolder, i);
            }
        });
    }
}
