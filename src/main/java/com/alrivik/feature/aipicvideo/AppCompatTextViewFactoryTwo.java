/*
 * Builds a new AppCompatTextView for the captured Context every time invoke runs; nothing is
 * cached, so repeated calls return separate views.
 */
package com.alrivik.feature.aipicvideo;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.functions.Function0;

public final class AppCompatTextViewFactoryTwo implements Function0 {
    public final Context context;

    public AppCompatTextViewFactoryTwo(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int i = MellaZoVideoViewNew.DEFAULT_INDEX;
        return new AppCompatTextView(this.context);
    }
}
