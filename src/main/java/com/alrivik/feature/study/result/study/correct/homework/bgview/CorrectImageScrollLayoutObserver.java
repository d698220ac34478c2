/*
 * Adapts a BooleanCallback to a lifecycle Observer, so each value the observed source delivers to
 * onChanged goes unchanged to the handler given at construction.
 */
package com.alrivik.feature.study.result.study.correct.homework.bgview;

import androidx.lifecycle.Observer;

import app.functions.BooleanCallback;

public final class CorrectImageScrollLayoutObserver implements Observer {
    public final BooleanCallback handler;

    public CorrectImageScrollLayoutObserver(BooleanCallback handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object obj) {
        int zeroValue = CorrectImageScrollLayout.ZERO_VALUE;
        // The value is passed as a plain Object, so the handler must accept whatever type the
        // source emits.
        this.handler.invoke(obj);
    }
}
