/*
 * Kotlin Function0 that creates a new TextView from the Context kept at construction each time it
 * is invoked; the Object return type needs a cast.
 */
package com.alrivik.feature.selsara.detail.widget;

import android.content.Context;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class ReadTextViewFactory implements Function0 {
    public final Context context;

    public ReadTextViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int i = AssetReadItemView.initMarker;
        return new TextView(this.context);
    }
}
