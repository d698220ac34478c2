/*
 * Each invoke call returns a fresh TextView built from the stored Context, typed as Object, so
 * every call yields a separate view instance.
 */
package com.alrivik.feature.video.player.manipulator.videopreview;

import android.content.Context;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class PreviewTertiaryTextViewFactory implements Function0 {
    public final Context $context;

    public PreviewTertiaryTextViewFactory(Context context) {
        this.$context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new TextView(this.$context);
    }
}
