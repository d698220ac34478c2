/*
 * Passes a click on to the VideoMorePanel's click listener, read at click time, and does nothing
 * when the panel has none set.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.view.View;

class VideoMorePanelClickListener implements View.OnClickListener {
    final VideoMorePanel panel;

    VideoMorePanelClickListener(VideoMorePanel videoMorePanel) {
        this.panel = videoMorePanel;
    }

    @Override
    public void onClick(View view) {
        if (VideoMorePanel.getClickListener(this.panel) != null) {
            VideoMorePanel.getClickListener(this.panel).onClick(view);
        }
    }
}
