/*
 * Raw-typed RxJava Consumer that forwards every emitted item, of whatever type, to the
 * BooleanCallback given at construction, leaving any type handling to the callback.
 */
package com.alrivik.feature.selsara.detail.widget;

import app.functions.BooleanCallback;

import io.reactivex.functions.Consumer;

public final class ReadItemConsumer implements Consumer {
    public final BooleanCallback callback;

    public ReadItemConsumer(BooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Object obj) {
        int i = AssetReadItemView.initMarker;
        this.callback.invoke(obj);
    }
}
