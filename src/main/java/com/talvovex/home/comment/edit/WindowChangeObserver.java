/*
 * A lifecycle Observer on the window side that forwards each received value, unaltered, to a
 * stored BooleanCallback.
 */
package com.talvovex.home.comment.edit;

import androidx.lifecycle.Observer;

import app.functions.BooleanCallback;

public final class WindowChangeObserver implements Observer {
    public final BooleanCallback callback;

    public WindowChangeObserver(BooleanCallback booleanCallback) {
        this.callback = booleanCallback;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // reading the static field forces class initialization
        int initMarker = AIUgcCommentEditWindow.INIT_MARKER;
        // The value goes to the callback uncast, so a mismatched emitted type fails only inside
        // the callback.
        this.callback.invoke(obj);
    }
}
