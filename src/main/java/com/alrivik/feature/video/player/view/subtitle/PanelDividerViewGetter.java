/*
 * Each call to invoke looks up the external-subtitle divider view inside the given panel with
 * findViewById and returns whatever that lookup yields.
 */
package com.alrivik.feature.video.player.view.subtitle;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class PanelDividerViewGetter implements Function0<View> {
    public final VideoSubtitlePanelExternalView panelView;

    public PanelDividerViewGetter(VideoSubtitlePanelExternalView panelView) {
        this.panelView = panelView;
    }

    @Override
    public final View invoke() {
        return this.panelView.findViewById(com.bririlin.browser.R.id.view_external_subtitle_divider);
    }
}
