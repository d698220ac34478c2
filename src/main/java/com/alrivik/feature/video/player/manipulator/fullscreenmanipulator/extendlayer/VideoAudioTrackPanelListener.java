package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import com.alrivik.feature.video.player.view.audiotrack.AudioTrackAdapter;

import audiotrack.AudioTrackInfo2;

/**
 * Holds the audio track panel for track selection callbacks: a selection goes to the panel's own
 * handler, as the panel's lambda passes it.
 */
public final class VideoAudioTrackPanelListener implements AudioTrackAdapter.TrackSelectListener {
    public final VideoAudioTrackPanel panel;

    public VideoAudioTrackPanelListener(VideoAudioTrackPanel videoAudioTrackPanel) {
        this.panel = videoAudioTrackPanel;
    }

    @Override
    public void onTrackSelected(int index, AudioTrackInfo2 track, boolean needNotifyTrackChanged) {
        panel.handleTrackSelected(index, track, needNotifyTrackChanged);
    }
}
