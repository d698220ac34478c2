/*
 * Carries one MotionEvent to the owner's handleTouchEvent when called and returns that method's
 * result. The event reference is stored as given, not copied, and is held until call runs.
 */
package com.uc.webkit.impl;

import android.view.MotionEvent;

import java.util.concurrent.Callable;

public final class ContentsTouchCallable implements Callable<Object> {
    public final ChromiumWebViewCore owner;
    public final MotionEvent event;

    public ContentsTouchCallable(ChromiumWebViewCore chromiumWebViewCore, MotionEvent motionEvent) {
        this.owner = chromiumWebViewCore;
        this.event = motionEvent;
    }

    @Override
    public final Object call() {
        return this.owner.handleTouchEvent(this.event);
    }
}
