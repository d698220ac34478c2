/*
 * Builds and returns a distinct TextView for the Context supplied at construction each time invoke
 * is called; no view is reused.
 */
package com.alrivik.feature.aipicvideo;

import android.content.Context;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class TextViewFactoryTwo implements Function0 {
    public final Context context;

    public TextViewFactoryTwo(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int i = MellaZoVideoViewNew.DEFAULT_INDEX;
        return new TextView(this.context);
    }
}
