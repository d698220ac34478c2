/*
 * Runnable that captures the arguments for MultiImageSignLayer.finishEdit, so the call can be
 * handed to a queue and made later. It has no logic of its own. run forwards the layer, the
 * preview view, the callback, the sign item, the page and the count unchanged.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.sign.edit.SignItem;

public final class PreviewUpdateTask implements Runnable {

    public final MultiImageSignLayer layer;

    public final SignPreviewItemView itemView;

    public final ValueCallback callback;

    public final SignItem item;

    public final MultiSignEditItem page;

    public final int count;

    public PreviewUpdateTask(MultiImageSignLayer layer, SignPreviewItemView itemView, ValueCallback callback, SignItem item, MultiSignEditItem page, int count)
    {
        this.layer = layer;
        this.itemView = itemView;
        this.callback = callback;
        this.item = item;
        this.page = page;
        this.count = count;
    }

    @Override
    public final void run()
    {
        MultiImageSignLayer.finishEdit(layer, itemView, callback, item, page, count);
    }
}
