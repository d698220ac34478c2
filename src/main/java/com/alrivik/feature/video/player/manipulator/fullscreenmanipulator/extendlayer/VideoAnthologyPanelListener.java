/*
 * Holds a VideoAnthologyPanel as a VideoAnthologyAdapter.PanelListener, declaring nothing beyond
 * the constructor that stores it.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import lorlalor.VideoAnthologyAdapter;

public final class VideoAnthologyPanelListener implements VideoAnthologyAdapter.PanelListener {
    public final VideoAnthologyPanel panel;

    public VideoAnthologyPanelListener(VideoAnthologyPanel videoAnthologyPanel) {
        this.panel = videoAnthologyPanel;
    }
}
