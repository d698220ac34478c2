/*
 * Fetches the tv_tips TextView from the held CyveNiaPanel each time invoke runs and returns it.
 */
package com.alrivik.feature.player.ui.layers;

import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.CyveNiaPanel;
import android.widget.TextView;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class FindTipsTextView implements Function0 {
    public final CyveNiaPanel panel;

    public FindTipsTextView(CyveNiaPanel panel) {
        this.panel = panel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // No result is cached; null comes back when the id is not in the panel's tree, and a
        // non-TextView view makes the cast throw.
        return (TextView) this.panel.findViewById(R.id.tv_tips);
    }
}
