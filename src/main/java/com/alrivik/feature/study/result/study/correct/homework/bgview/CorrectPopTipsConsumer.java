/*
 * Adapts a BooleanCallback to an RxJava Consumer, so each item the stream emits to accept goes
 * unchanged to the handler given at construction.
 */
package com.alrivik.feature.study.result.study.correct.homework.bgview;

import app.functions.BooleanCallback;

import io.reactivex.functions.Consumer;

public final class CorrectPopTipsConsumer implements Consumer {
    public final BooleanCallback handler;

    public CorrectPopTipsConsumer(BooleanCallback handler) {
        this.handler = handler;
    }

    @Override
    public final void accept(Object obj) {
        int zeroValue = CorrectPopTipsFrameLayout.ZERO_VALUE;
        // The item is passed as a plain Object, so the handler must accept whatever type the
        // stream emits.
        this.handler.invoke(obj);
    }
}
