/*
 * Computes the screen width minus 330 dp in pixels on each invoke and returns it as a boxed
 * Integer for Kotlin callers.
 */
package com.alrivik.feature.video.player.view.subtitle;

import app.sysinfo.DimenUtil;
import app.sysinfo.ScreenUtil;

import kotlin.jvm.functions.Function0;

public final class SubtitleWidthProvider implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return Integer.valueOf(ScreenUtil.getScreenWidth() - DimenUtil.dp(330.0f));
    }
}
