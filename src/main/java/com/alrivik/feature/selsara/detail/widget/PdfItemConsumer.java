package com.alrivik.feature.selsara.detail.widget;

import app.functions.BooleanCallback;

import io.reactivex.functions.Consumer;

/**
 * Passes each accepted item to the BooleanCallback; the callback must not be null.
 */
public final class PdfItemConsumer implements Consumer {
    public final BooleanCallback callback;

    public PdfItemConsumer(BooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object obj) {
        int i = AssetPdfItemView.DEFAULT_INDEX;
        this.callback.invoke(obj);
    }
}
