package com.alrivik.util.asyncinflate;

import androidx.annotation.LayoutRes;

import ui.layout.LayoutBinder;

/**
 * One layout to inflate ahead of time: the key it is taken back under, its resource and the
 * binder told when it is ready.
 */
public class AsyncInflateRequest {
    public final String key;
    @LayoutRes
    public final int layoutResId;
    public final LayoutBinder binder;

    public AsyncInflateRequest(String key, @LayoutRes int layoutResId, LayoutBinder binder) {
        this.key = key;
        this.layoutResId = layoutResId;
        this.binder = binder;
    }
}
