/*
 * A no-argument Kotlin function object that builds a new ImageView from the stored Context on
 * every invoke call.
 */
package com.alrivik.feature.video.player.manipulator.videopreview;

import android.content.Context;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

public final class ImageViewFactory implements Function0 {
    public final Context $context;

    public ImageViewFactory(Context context) {
        this.$context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The result is typed as Object, so callers must cast it.
        return new ImageView(this.$context);
    }
}
