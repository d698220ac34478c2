/*
 * Wraps a TextSelectionCallback and passes a boolean on to its showSelectionMenu method.
 */
package com.uc.webkit.impl;

import com.uc.aosp.android.webkit.TextSelectionCallback;
import com.uc.sdk_glue.webkit.TextSelectionClientAdapter;

public final class FlagDispatcher {

    public final TextSelectionCallback listener;

    public FlagDispatcher(TextSelectionCallback listener) {
        this.listener = listener;
    }

    /**
     * With a null listener, dispatch does nothing. A non-null listener is cast to
     * TextSelectionClientAdapter, so any other implementation throws ClassCastException.
     */
    public final void dispatch(boolean flag) {
        TextSelectionCallback listener = this.listener;
        if (listener != null) {
            ((TextSelectionClientAdapter) listener).showSelectionMenu(flag);
        }
    }
}
