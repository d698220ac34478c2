/*
 * Factory that creates a new ImageView from the stored context every time it is invoked and
 * returns it.
 */
package com.brarelor;

import android.content.Context;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

public final class ImageViewFactory implements Function0 {
    public final Context context;

    public ImageViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        return new ImageView(context);
    }
}
