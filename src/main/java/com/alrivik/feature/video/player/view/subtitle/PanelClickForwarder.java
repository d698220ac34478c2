/*
 * Click listener that ignores which view was clicked and forwards every click to the panel
 * listener's openSubtitleWebPage.
 */
package com.alrivik.feature.video.player.view.subtitle;

import android.view.View;

public final class PanelClickForwarder implements View.OnClickListener {
    public final VideoSubtitlePanelExternalView.PanelActionListener clickCallback;

    public PanelClickForwarder(VideoSubtitlePanelExternalView.PanelActionListener clickCallback) {
        this.clickCallback = clickCallback;
    }

    @Override
    public final void onClick(View view) {
        this.clickCallback.openSubtitleWebPage();
    }
}
