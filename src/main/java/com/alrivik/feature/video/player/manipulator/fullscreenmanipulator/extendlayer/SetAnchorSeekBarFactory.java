package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;

import com.alrivik.feature.video.player.view.setanchor.SetAnchorSeekBar;

import kotlin.jvm.functions.Function0;

/**
 * Lazy factory that builds a SetAnchorSeekBar with default attributes and style.
 */
public final class SetAnchorSeekBarFactory implements Function0 {
    public final Context context;

    public SetAnchorSeekBarFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        Context context = this.context;
        // Reading DEFAULT_PROGRESS makes CyveNiaPanel load and initialise first.
        int i = CyveNiaPanel.DEFAULT_PROGRESS;
        // attrs and style fall back to their defaults
        return new SetAnchorSeekBar(context);
    }
}
