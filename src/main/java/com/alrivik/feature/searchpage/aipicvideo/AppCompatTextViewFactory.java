/*
 * Acts as a Function0 that builds a new AppCompatTextView from the context stored at construction
 * on every invoke, so a caller can defer creating the view until it is needed.
 */
package com.alrivik.feature.searchpage.aipicvideo;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.functions.Function0;

public final class AppCompatTextViewFactory implements Function0 {
    public final Context context;

    public AppCompatTextViewFactory(Context context) {
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = MellaZoVideoView.DEFAULT_STATE;
        return new AppCompatTextView(this.context);
    }
}
