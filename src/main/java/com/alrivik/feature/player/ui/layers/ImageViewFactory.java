/*
 * Returns a new, empty ImageView made from the stored Context on each invoke call, with no
 * drawable or layout parameters set.
 */
package com.alrivik.feature.player.ui.layers;

import android.content.Context;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

public final class ImageViewFactory implements Function0 {
    public final Context context;

    public ImageViewFactory(Context context) {
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new ImageView(this.context);
    }
}
