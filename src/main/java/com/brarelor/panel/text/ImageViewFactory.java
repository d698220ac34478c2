/*
 * Supplies a new ImageView built on the stored context every time invoke is called, for code that
 * takes a Function0 supplier.
 */
package com.brarelor.panel.text;

import android.content.Context;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

public final class ImageViewFactory implements Function0 {
    public final Context context;
    public ImageViewFactory(Context context) { this.context = context; }
    @Override public final Object invoke() { return new ImageView(context); }
}
