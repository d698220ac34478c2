/*
 * Callable that captures a View, a Rect and a boolean and, when called, passes them in that order
 * to ChromiumWebViewCore.requestRectangle and returns its result. Wrapping the call this way lets
 * it be submitted to an executor and its result collected later.
 */
package com.uc.webkit.impl;

import android.graphics.Rect;
import android.view.View;

import java.util.concurrent.Callable;

public final class ProviderViewCallable implements Callable {
    public final ChromiumWebViewCore mProvider;
    public final View mView;
    public final Rect mRect;
    public final boolean mFlag;

    public ProviderViewCallable(ChromiumWebViewCore core, View view, Rect rect, boolean flag) {
        this.mProvider = core;
        this.mView = view;
        this.mRect = rect;
        this.mFlag = flag;
    }

    @Override
    public final Object call() {
        return this.mProvider.requestRectangle(this.mView, this.mRect, this.mFlag);
    }
}
