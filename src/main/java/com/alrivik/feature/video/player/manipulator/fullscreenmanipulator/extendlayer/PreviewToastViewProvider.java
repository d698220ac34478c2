/*
 * A Function0 that, each time it is invoked, looks up the preview toast TextView by id in the
 * given CyveNiaPanel's view tree.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.widget.TextView;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class PreviewToastViewProvider implements Function0 {
    public final CyveNiaPanel panel;

    public PreviewToastViewProvider(CyveNiaPanel panel) {
        this.panel = panel;
    }

    @Override
    public final Object invoke() {
        return (TextView) panel.findViewById(R.id.tv_preview_toast);
    }
}
