/*
 * Callable that calls getChildRect on the core with the int and Rect captured at construction, and
 * returns that call's result as its own value.
 */
package com.uc.webkit.impl;

import android.graphics.Rect;

import java.util.concurrent.Callable;

public final class RectCallable implements Callable {
    public final ChromiumWebViewCore target;
    public final int realX;
    public final Rect viewStructure;

    public RectCallable(ChromiumWebViewCore chromiumWebViewCore, int i, Rect rect) {
        this.target = chromiumWebViewCore;
        this.realX = i;
        this.viewStructure = rect;
    }

    @Override
    public final Object call() {
        return this.target.getChildRect(this.realX, this.viewStructure);
    }
}
