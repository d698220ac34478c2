/*
 * Holds a VideoAnthologyPanel as a VideoAnthologyHorizonAdapter.PanelListener; it declares no
 * methods of its own, only the panel reference.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import lorlalor.VideoAnthologyHorizonAdapter;

public final class VideoAnthologyPanelCallback implements VideoAnthologyHorizonAdapter.PanelListener {
    public final VideoAnthologyPanel panel;

    public VideoAnthologyPanelCallback(VideoAnthologyPanel videoAnthologyPanel) {
        this.panel = videoAnthologyPanel;
    }
}
