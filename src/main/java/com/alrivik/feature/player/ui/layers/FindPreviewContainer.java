/*
 * Looks up the fl_preview_container view inside the held CyveNiaPanel and returns it as a
 * ViewGroup each time invoke runs.
 */
package com.alrivik.feature.player.ui.layers;

import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.CyveNiaPanel;
import android.view.ViewGroup;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class FindPreviewContainer implements Function0 {
    public final CyveNiaPanel panel;

    public FindPreviewContainer(CyveNiaPanel panel) {
        this.panel = panel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // findViewById runs on every call, with no caching; a missing id yields null, and a view
        // that is not a ViewGroup fails the cast.
        return (ViewGroup) this.panel.findViewById(R.id.fl_preview_container);
    }
}
