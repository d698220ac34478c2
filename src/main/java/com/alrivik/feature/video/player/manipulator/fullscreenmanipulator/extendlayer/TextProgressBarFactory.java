/*
 * Builds a new TextProgressBar from the stored Context each time it is invoked, so callers that
 * take a Function0 can create the view lazily. Each call yields a separate view; none is cached.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;

import com.alrivik.feature.video.player.view.TextProgressBar;

import kotlin.jvm.functions.Function0;

public final class TextProgressBarFactory implements Function0 {
    public final Context context;

    public TextProgressBarFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        Context context = this.context;
        // Reading DEFAULT_PROGRESS makes CyveNiaPanel load and initialise before the view
        // is built.
        int i = CyveNiaPanel.DEFAULT_PROGRESS;
        return new TextProgressBar(context);
    }
}
