/*
 * Supplies the panel's external subtitle RecyclerView lazily by finding it by id on each invoke,
 * so it should run once the panel's layout holds that view.
 */
package com.alrivik.feature.player.subtitle.view;

import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;

import kotlin.jvm.functions.Function0;

public final class ExternalRecyclerViewProvider implements Function0 {
    public final VideoSubtitlePanelExternalView panel;

    public ExternalRecyclerViewProvider(VideoSubtitlePanelExternalView panel) {
        this.panel = panel;
    }

    @Override
    public final Object invoke() {
        int i = VideoSubtitlePanelExternalView.DEFAULT_STYLE;
        // Returns null if the id is not found.
        return (RecyclerView) panel.findViewById(R.id.rv_subtitle_external);
    }
}
