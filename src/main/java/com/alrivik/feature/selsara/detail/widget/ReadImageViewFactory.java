/*
 * Kotlin Function0 that creates a new ImageView from the Context kept at construction each time it
 * is invoked; the Object return type needs a cast.
 */
package com.alrivik.feature.selsara.detail.widget;

import android.content.Context;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

public final class ReadImageViewFactory implements Function0 {
    public final Context context;

    public ReadImageViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int i = AssetReadItemView.initMarker;
        return new ImageView(this.context);
    }
}
