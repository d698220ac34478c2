/*
 * Kotlin Function0 that creates a new RoundedImageView from the stored Context on every invoke,
 * returned as Object; no corner or image settings are applied here.
 */
package com.alrivik.feature.selsara.detail.widget;

import android.content.Context;

import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import kotlin.jvm.functions.Function0;

public final class ThumbImageViewFactory implements Function0 {
    public final Context context;

    public ThumbImageViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int i = AssetThumbItemView.DEFAULT_VALUE;
        return new RoundedImageView(this.context);
    }
}
