/*
 * Kotlin no-argument function that passes false to its stored boolean callback and returns Unit,
 * so Kotlin code expecting a () -> Unit action can take it.
 */
package com.alrivik.feature.video.player.view.subtitleai;

import app.functions.BooleanCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FalseSwitchAction implements Function0 {
    public final BooleanCallback $callback;

    public FalseSwitchAction(BooleanCallback booleanCallback) {
        this.$callback = booleanCallback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = VideoSubtitlePanelAiView.INITIAL_VALUE;
        this.$callback.invoke(Boolean.FALSE);
        // Unit.INSTANCE is the result a Unit-returning Function0 must give back.
        return Unit.INSTANCE;
    }
}
