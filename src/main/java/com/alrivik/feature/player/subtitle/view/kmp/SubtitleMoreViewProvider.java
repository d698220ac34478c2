/*
 * Function0 that finds the FrameLayout with id rv_subtitle_external_more inside the given panel
 * view, repeating the lookup on every invoke.
 */
package com.alrivik.feature.player.subtitle.view.kmp;

import android.widget.FrameLayout;

import kotlin.jvm.functions.Function0;

public final class SubtitleMoreViewProvider implements Function0<FrameLayout> {
    public final VideoSubtitlePanelExternalView view;

    public SubtitleMoreViewProvider(VideoSubtitlePanelExternalView view) {
        this.view = view;
    }

    @Override
    public final FrameLayout invoke() {
        int defaultPosition = VideoSubtitlePanelExternalView.DEFAULT_POSITION;
        int rv_subtitle_external_more = com.bririlin.browser.R.id.rv_subtitle_external_more;
        // A missing id yields null, and a view of another type makes the cast throw
        // ClassCastException.
        return (FrameLayout) view.findViewById(rv_subtitle_external_more);
    }
}
