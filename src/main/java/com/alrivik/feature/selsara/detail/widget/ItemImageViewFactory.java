/*
 * Kotlin Function0 that creates a new ImageView from the Context stored at construction on every
 * invoke, with no layout parameters or image set.
 */
package com.alrivik.feature.selsara.detail.widget;

import android.content.Context;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

public final class ItemImageViewFactory implements Function0<ImageView> {
    public final Context context;

    public ItemImageViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final ImageView invoke() {
        int i = AssetPdfItemView.DEFAULT_INDEX;
        return new ImageView(this.context);
    }
}
