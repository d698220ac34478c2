/*
 * Supplies the panel's external-more container on demand, looking it up by id on each invoke
 * instead of caching it.
 */
package com.alrivik.feature.player.subtitle.view;

import android.widget.FrameLayout;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class ExternalMoreContainerProvider implements Function0 {
    public final VideoSubtitlePanelExternalView panel;

    public ExternalMoreContainerProvider(VideoSubtitlePanelExternalView panel) {
        this.panel = panel;
    }

    @Override
    public final Object invoke() {
        int i = VideoSubtitlePanelExternalView.DEFAULT_STYLE;
        // Yields null when the id is absent, and throws ClassCastException if the view is not a
        // FrameLayout.
        return (FrameLayout) panel.findViewById(R.id.rv_subtitle_external_more);
    }
}
