/*
 * Click listener that reports true to its stored boolean callback every time the view is clicked.
 */
package com.alrivik.feature.video.player.view.subtitleai;

import android.view.View;

import app.functions.BooleanCallback;

public final class TrueSwitchClickListener implements View.OnClickListener {
    public final BooleanCallback $callback;

    /**
     * The callback is stored unchecked, and a null one would make each click throw a
     * NullPointerException.
     */
    public TrueSwitchClickListener(BooleanCallback booleanCallback) {
        this.$callback = booleanCallback;
    }

    @Override
    public final void onClick(View v) {
        int i = VideoSubtitlePanelAiView.INITIAL_VALUE;
        this.$callback.invoke(Boolean.TRUE);
    }
}
