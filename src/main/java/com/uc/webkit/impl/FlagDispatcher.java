package com.uc.webkit.impl;

import com.uc.aosp.android.webkit.TextSelectionClient;
import com.uc.sdk_glue.webkit.TextSelectionClientAdapter;

public final class FlagDispatcher {

    public final TextSelectionClient listener;

    public FlagDispatcher(TextSelectionClient listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener was given; otherwise the listener must be a
     * TextSelectionClientAdapter or the cast throws.
     */
    public final void dispatch(boolean flag) {
        TextSelectionClient listener = this.listener;
        if (listener != null) {
            ((TextSelectionClientAdapter) listener).showSelectionMenu(flag);
        }
    }
}
