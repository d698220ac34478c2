/*
 * Relays a view click to the VideoMorePanel's current click listener, looked up on every click,
 * and ignores the click if none is set.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.view.View;

class VideoMorePanelTapClickListener implements View.OnClickListener {
    final VideoMorePanel panel;

    VideoMorePanelTapClickListener(VideoMorePanel videoMorePanel) {
        this.panel = videoMorePanel;
    }

    @Override
    public void onClick(View view) {
        if (VideoMorePanel.getClickListener(this.panel) != null) {
            VideoMorePanel.getClickListener(this.panel).onClick(view);
        }
    }
}
