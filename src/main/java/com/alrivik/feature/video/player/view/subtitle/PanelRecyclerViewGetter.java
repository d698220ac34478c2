/*
 * Each call to invoke looks up the inline subtitle list inside the given panel with findViewById
 * and casts it to RecyclerView, so the view with that id must be a RecyclerView.
 */
package com.alrivik.feature.video.player.view.subtitle;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function0;

public final class PanelRecyclerViewGetter implements Function0<RecyclerView> {
    public final VideoSubtitlePanelExternalView panelView;

    public PanelRecyclerViewGetter(VideoSubtitlePanelExternalView panelView) {
        this.panelView = panelView;
    }

    @Override
    public final RecyclerView invoke() {
        return (RecyclerView) this.panelView.findViewById(com.bririlin.browser.R.id.rv_subtitle_inline);
    }
}
