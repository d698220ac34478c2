/*
 * Builds a new SetAnchorSeekBar from the held Context on every invoke call; the Context kept at
 * construction is the only input, and no bar is reused.
 */
package com.alrivik.feature.player.ui.layers;

import android.content.Context;

import com.alrivik.feature.video.player.view.setanchor.SetAnchorSeekBar;

import kotlin.jvm.functions.Function0;

public final class SetAnchorSeekBarFactory implements Function0 {
    public final Context context;

    public SetAnchorSeekBarFactory(Context context) {
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Context context = this.context;
        // attrs and defStyleAttr take their default values
        return new SetAnchorSeekBar(context);
    }
}
