/*
 * Takes a Bundle delivered through a ValueCallback and moves thumbnail decoding for one grid cell
 * onto a pool thread, pairing the Bundle with the adapter and view holder captured when the
 * callback was made.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

import android.os.Bundle;
import android.webkit.ValueCallback;

import com.uc.util.base.thread.ThreadManager;

public final class HolderBundleCallback implements ValueCallback {
    public final PicPickAdapter adapter;
    public final PicPickAdapter.ItemViewHolder holder;

    public HolderBundleCallback(PicPickAdapter picPickAdapter, PicPickAdapter.ItemViewHolder itemViewHolder) {
        this.adapter = picPickAdapter;
        this.holder = itemViewHolder;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The cast assumes a Bundle is always delivered; any other non-null value throws
        // ClassCastException.
        Bundle bundle = (Bundle) obj;
        final PicPickAdapter picPickAdapter = this.adapter;
        final PicPickAdapter.ItemViewHolder itemViewHolder = this.holder;
        // The fields are copied into finals so the anonymous Runnable can capture them, and
        // decoding runs on the pool, not on the calling thread.
        ThreadManager.postOnPool(new Runnable() {
            public final void run() {
                PicPickAdapter.decodeThumbnail(picPickAdapter, bundle, itemViewHolder);
            }
        });
    }
}
