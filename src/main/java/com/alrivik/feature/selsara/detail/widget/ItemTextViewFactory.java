/*
 * Kotlin Function0 that creates a new TextView from the Context stored at construction on every
 * invoke, with no layout parameters or text set.
 */
package com.alrivik.feature.selsara.detail.widget;

import android.content.Context;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class ItemTextViewFactory implements Function0<TextView> {
    public final Context context;

    public ItemTextViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final TextView invoke() {
        int i = AssetPdfItemView.DEFAULT_INDEX;
        return new TextView(this.context);
    }
}
