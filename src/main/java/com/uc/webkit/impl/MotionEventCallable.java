/*
 * Callable that, when called, passes the captured MotionEvent to the core's handleMotionEvent and
 * returns that method's result unchanged as its own value.
 */
package com.uc.webkit.impl;

import android.view.MotionEvent;

import java.util.concurrent.Callable;

public final class MotionEventCallable implements Callable {
    public final ChromiumWebViewCore target;
    public final MotionEvent event;

    public MotionEventCallable(ChromiumWebViewCore chromiumWebViewCore, MotionEvent motionEvent) {
        this.target = chromiumWebViewCore;
        this.event = motionEvent;
    }

    @Override
    public final Object call() {
        return this.target.handleMotionEvent(this.event);
    }
}
