/*
 * Creates a new FrameLayout from the captured Context on every invoke call; nothing is cached, so
 * two calls give two separate views.
 */
package com.alrivik.feature.aipicvideo;

import android.content.Context;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function0;

public final class FrameLayoutFactory implements Function0 {
    public final Context context;

    public FrameLayoutFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int i = MellaZoVideoViewNew.DEFAULT_INDEX;
        return new FrameLayout(this.context);
    }
}
