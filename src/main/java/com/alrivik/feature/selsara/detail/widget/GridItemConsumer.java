package com.alrivik.feature.selsara.detail.widget;

import app.functions.BooleanCallback;

import io.reactivex.functions.Consumer;

/**
 * Passes each accepted grid item to the BooleanCallback; the callback must not be null.
 */
public final class GridItemConsumer implements Consumer {
    public final BooleanCallback callback;

    public GridItemConsumer(BooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object obj) {
        int i = AssetGridItemView.DEFAULT_INDEX;
        this.callback.invoke(obj);
    }
}
