/*
 * A Function0 that, each time it is invoked, looks up the preview container ViewGroup by id in the
 * given CyveNiaPanel's view tree.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.view.ViewGroup;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class PreviewContainerProvider implements Function0 {
    public final CyveNiaPanel panel;

    public PreviewContainerProvider(CyveNiaPanel panel) {
        this.panel = panel;
    }

    @Override
    public final Object invoke() {
        return (ViewGroup) panel.findViewById(R.id.fl_preview_container);
    }
}
