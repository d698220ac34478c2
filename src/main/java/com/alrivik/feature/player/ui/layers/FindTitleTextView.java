/*
 * Fetches the tv_title TextView from the held CyveNiaPanel each time invoke runs and returns it.
 */
package com.alrivik.feature.player.ui.layers;

import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.CyveNiaPanel;
import android.widget.TextView;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class FindTitleTextView implements Function0 {
    public final CyveNiaPanel panel;

    public FindTitleTextView(CyveNiaPanel panel) {
        this.panel = panel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The search is repeated on each call; a missing id returns null, and a view of another
        // type makes the cast throw.
        return (TextView) this.panel.findViewById(R.id.tv_title);
    }
}
