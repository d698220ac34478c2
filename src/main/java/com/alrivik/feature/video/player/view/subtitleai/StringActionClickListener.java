/*
 * Click listener that hands its stored string to a two-argument callback on each click, passing
 * that same string as both arguments.
 */
package com.alrivik.feature.video.player.view.subtitleai;

import android.view.View;

import app.functions.BinaryAction;

public final class StringActionClickListener implements View.OnClickListener {
    public final BinaryAction $callback;
    public final String $text;

    /**
     * Both values are kept as given, and neither is checked for null here.
     */
    public StringActionClickListener(BinaryAction binaryAction, String str) {
        this.$callback = binaryAction;
        this.$text = str;
    }

    @Override
    public final void onClick(View v) {
        int i = VideoSubtitlePanelAiView.INITIAL_VALUE;
        this.$callback.invoke(this.$text, this.$text);
    }
}
