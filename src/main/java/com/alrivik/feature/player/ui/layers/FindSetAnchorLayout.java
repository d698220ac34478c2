/*
 * Returns the cl_set_anchor_panel ConstraintLayout found in the held CyveNiaPanel whenever invoke
 * is called.
 */
package com.alrivik.feature.player.ui.layers;

import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.CyveNiaPanel;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class FindSetAnchorLayout implements Function0 {
    public final CyveNiaPanel panel;

    public FindSetAnchorLayout(CyveNiaPanel panel) {
        this.panel = panel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Each call searches the panel's view tree again; an absent id gives null, and a view of
        // another class makes the cast throw ClassCastException.
        return (ConstraintLayout) this.panel.findViewById(R.id.cl_set_anchor_panel);
    }
}
