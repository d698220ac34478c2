package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import com.alrivik.feature.video.player.view.anthology.VideoAnthologyHorizonLayout;

/**
 * Holds the anthology panel for horizontal layout actions.
 */
public final class VideoAnthologyHorizonListener implements VideoAnthologyHorizonLayout.OnHorizonActionListener {
    public final VideoAnthologyPanel panel;

    public VideoAnthologyHorizonListener(VideoAnthologyPanel videoAnthologyPanel) {
        this.panel = videoAnthologyPanel;
    }

    /** A pull at the start of the horizontal list loads the episodes before the loaded ones. */
    @Override
    public void onRefresh(boolean pullStart) {
        VideoAnthologyPanel.onRefresh(this.panel, pullStart);
    }
}
