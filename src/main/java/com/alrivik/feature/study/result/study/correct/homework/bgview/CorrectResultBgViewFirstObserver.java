/*
 * Adapts a BooleanCallback to a lifecycle Observer, so each value the observed source delivers to
 * onChanged goes unchanged to the handler given at construction.
 */
package com.alrivik.feature.study.result.study.correct.homework.bgview;

import androidx.lifecycle.Observer;

import app.functions.BooleanCallback;

public final class CorrectResultBgViewFirstObserver implements Observer {
    public final BooleanCallback handler;

    public CorrectResultBgViewFirstObserver(BooleanCallback handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object obj) {
        int zeroValue = CorrectResultBgView.ZERO_VALUE;
        // The value is passed as a plain Object, so the handler must accept whatever type the
        // source emits.
        this.handler.invoke(obj);
    }
}
