/*
 * Each invoke builds and returns a separate ImageView bound to the Context supplied at
 * construction; no instance is kept between calls.
 */
package com.alrivik.feature.aipicvideo;

import android.content.Context;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

public final class ImageViewFactoryFive implements Function0 {
    public final Context context;

    public ImageViewFactoryFive(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int i = MellaZoVideoViewNew.DEFAULT_INDEX;
        return new ImageView(this.context);
    }
}
