/*
 * Function0 that finds the RecyclerView with id rv_subtitle_external inside the given panel view,
 * repeating the lookup on every invoke.
 */
package com.alrivik.feature.player.subtitle.view.kmp;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function0;

public final class SubtitleRecyclerViewProvider implements Function0<RecyclerView> {
    public final VideoSubtitlePanelExternalView view;

    public SubtitleRecyclerViewProvider(VideoSubtitlePanelExternalView view) {
        this.view = view;
    }

    @Override
    public final RecyclerView invoke() {
        int defaultPosition = VideoSubtitlePanelExternalView.DEFAULT_POSITION;
        int rv_subtitle_external = com.bririlin.browser.R.id.rv_subtitle_external;
        // A missing id yields null, and a view of another type makes the cast throw
        // ClassCastException.
        return (RecyclerView) view.findViewById(rv_subtitle_external);
    }
}
