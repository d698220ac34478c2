/*
 * RxJava Consumer that hands each Bitmap emitted by a stream straight to the BooleanCallback given
 * at construction, letting that callback be subscribed wherever a Consumer of Bitmap is required.
 */
package com.alrivik.feature.selsara.detail.widget;

import android.graphics.Bitmap;

import app.functions.BooleanCallback;

import io.reactivex.functions.Consumer;

public final class PdfItemConsumer implements Consumer<Bitmap> {
    public final BooleanCallback<Bitmap, kotlin.Unit> callback;

    public PdfItemConsumer(BooleanCallback<Bitmap, kotlin.Unit> callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Bitmap obj) {
        int i = AssetPdfItemView.DEFAULT_INDEX;
        this.callback.invoke(obj);
    }
}
