/*
 * Builds a new, empty FrameLayout from the stored context on every invoke call, giving callers a
 * Function0 they can run whenever the container is needed.
 */
package com.alrivik.feature.searchpage.aipicvideo;

import android.content.Context;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function0;

public final class FrameLayoutFactory implements Function0 {
    public final Context context;

    public FrameLayoutFactory(Context context) {
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = MellaZoVideoView.DEFAULT_STATE;
        return new FrameLayout(this.context);
    }
}
