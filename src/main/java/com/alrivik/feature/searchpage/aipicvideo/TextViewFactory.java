/*
 * Builds a new plain TextView from the stored context on each invoke, so the holder of this
 * Function0 decides when the view is created.
 */
package com.alrivik.feature.searchpage.aipicvideo;

import android.content.Context;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class TextViewFactory implements Function0 {
    public final Context context;

    public TextViewFactory(Context context) {
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = MellaZoVideoView.DEFAULT_STATE;
        return new TextView(this.context);
    }
}
