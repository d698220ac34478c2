/*
 * A no-argument Kotlin function object that creates a new LinearLayout from the stored Context on
 * each invoke call. It returns it as Object.
 */
package com.alrivik.feature.video.player.manipulator.videopreview;

import android.content.Context;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function0;

public final class TipsLinearLayoutFactory implements Function0 {
    public final Context $context;

    public TipsLinearLayoutFactory(Context context) {
        this.$context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new LinearLayout(this.$context);
    }
}
