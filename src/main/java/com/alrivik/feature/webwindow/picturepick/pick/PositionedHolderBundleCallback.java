/*
 * Passes a delivered Bundle, the view holder and the item position to a pool thread, where
 * decoding runs through retryDecodeThumbnail instead of the holder-only path.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

import android.os.Bundle;
import android.webkit.ValueCallback;

import com.uc.util.base.thread.ThreadManager;

public final class PositionedHolderBundleCallback implements ValueCallback {
    public final PicPickAdapter adapter;
    public final PicPickAdapter.ItemViewHolder holder;
    public final int position;

    public PositionedHolderBundleCallback(PicPickAdapter picPickAdapter, PicPickAdapter.ItemViewHolder itemViewHolder, int i) {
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
        // The position is fixed when the callback is made; it is not read again when the Bundle
        // arrives.
        final int i = this.position;
        ThreadManager.postOnPool(new Runnable() {
            public final void run() {
                PicPickAdapter.retryDecodeThumbnail(picPickAdapter, bundle, itemViewHolder, i);
            }
        });
    }
}
