/*
 * Holds a context and, on each invoke, returns a new ImageView created from it; the view has no
 * image or layout parameters until the caller sets them.
 */
package com.alrivik.feature.searchpage.aipicvideo;

import android.content.Context;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

public final class ImageViewFactory2 implements Function0 {
    public final Context context;

    public ImageViewFactory2(Context context) {
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = MellaZoVideoView.DEFAULT_STATE;
        return new ImageView(this.context);
    }
}
