/*
 * Kotlin no-argument function that does no work and returns Unit, usable wherever a do-nothing
 * Function0 is required.
 */
package com.alrivik.feature.video.player.view.subtitleai;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SubtitleAISettingViewAction implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = VideoSubtitleAISettingView.INITIAL_VALUE;
        return Unit.INSTANCE;
    }
}
