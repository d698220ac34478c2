/*
 * Finds the tv_preview_toast TextView within the held CyveNiaPanel on each invoke call and returns
 * it.
 */
package com.alrivik.feature.player.ui.layers;

import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.CyveNiaPanel;
import android.widget.TextView;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class FindPreviewToastTextView implements Function0 {
    public final CyveNiaPanel panel;

    public FindPreviewToastTextView(CyveNiaPanel panel) {
        this.panel = panel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The lookup is repeated per call; if the id is absent the result is null, and a
        // non-TextView view there throws ClassCastException.
        return (TextView) this.panel.findViewById(R.id.tv_preview_toast);
    }
}
