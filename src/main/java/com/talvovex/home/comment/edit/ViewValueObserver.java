/*
 * A thin lifecycle Observer: each received value is passed on unchanged to the BooleanCallback
 * given at construction.
 */
package com.talvovex.home.comment.edit;

import androidx.lifecycle.Observer;

import app.functions.BooleanCallback;

public final class ViewValueObserver implements Observer {
    public final BooleanCallback callback;

    public ViewValueObserver(BooleanCallback booleanCallback) {
        this.callback = booleanCallback;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // reading the static field forces class initialization
        int initMarker = AIUgcCommentEditView.INIT_MARKER;
        // No type check happens here; the callback's own code must cope with the emitted object,
        // or with null.
        this.callback.invoke(obj);
    }
}
