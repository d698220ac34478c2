package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import player.audiotrack.AudioTrackAdapter;

/**
 * Holds the audio track panel for track selection callbacks.
 */
public final class VideoAudioTrackPanelListener implements AudioTrackAdapter.TrackSelectListener {
    public final VideoAudioTrackPanel panel;

    public VideoAudioTrackPanelListener(VideoAudioTrackPanel videoAudioTrackPanel) {
        this.panel = videoAudioTrackPanel;
    }
}
