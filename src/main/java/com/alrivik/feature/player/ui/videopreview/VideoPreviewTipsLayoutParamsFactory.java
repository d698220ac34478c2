/*
 * Builds new FrameLayout params per invoke call; it needs no context, so the class keeps no state.
 */
package com.alrivik.feature.player.ui.videopreview;

import android.widget.FrameLayout;

import kotlin.jvm.functions.Function0;

public final class VideoPreviewTipsLayoutParamsFactory implements Function0<FrameLayout.LayoutParams> {
    @Override
    public final FrameLayout.LayoutParams invoke() {
        int i = VideoPreviewTipsView.DEFAULT_FLAG;
        // Both sizes are -2 (WRAP_CONTENT); the third argument is a fixed gravity value.
        return new FrameLayout.LayoutParams(-2, -2, 8388691);
    }
}
