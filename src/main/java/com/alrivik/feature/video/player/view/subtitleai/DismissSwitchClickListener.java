/*
 * Click listener that sends false to its stored boolean callback on every click, whichever view
 * was clicked.
 */
package com.alrivik.feature.video.player.view.subtitleai;

import android.view.View;

import app.functions.BooleanCallback;

public final class DismissSwitchClickListener implements View.OnClickListener {
    public final BooleanCallback $callback;

    /**
     * The callback is stored as given, and a null one would make each click throw a
     * NullPointerException.
     */
    public DismissSwitchClickListener(BooleanCallback booleanCallback) {
        this.$callback = booleanCallback;
    }

    @Override
    public final void onClick(View v) {
        int i = VideoSubtitlePanelAiView.INITIAL_VALUE;
        this.$callback.invoke(Boolean.FALSE);
    }
}
