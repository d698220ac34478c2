/*
 * Forwards slider events from a VideoPlaySpeedPanel. Buffer changes always send message 21017.
 * Level changes and finished drags act only while the panel allows selection: a level change
 * records the speed with source "slide" in the panel's stat data. A finished drag sends message
 * 10209 carrying the speed, "dialog" and TRUE. The stat data exists only after the panel's setup
 * has run.
 */
package com.alrivik.feature.video.player.manipulator.minimanipulator.popupwin;

import com.alrivik.feature.video.player.view.playspeed.PlaySpeedHelper;

import app.playback.PlaybackListener;

import util.pool2.MessageData;

class SpeedLevelListener implements PlaybackListener {
    final VideoPlaySpeedPanel panel;

    SpeedLevelListener(VideoPlaySpeedPanel videoPlaySpeedPanel) {
        this.panel = videoPlaySpeedPanel;
    }

    @Override
    public void onBufferChanged(int level) {
        VideoPlaySpeedPanel.getObserver(this.panel).handleMessage(21017, null, null);
    }

    @Override
    public void onSpeedChanged(int level) {
        if (VideoPlaySpeedPanel.isSpeedSelectable(this.panel)) {
            VideoPlaySpeedPanel.getSpeedStatOf(this.panel).selectedSpeed = PlaySpeedHelper.speedFromIndex(level);
            VideoPlaySpeedPanel.getSpeedStatOf(this.panel).source = "slide";
        }
    }

    @Override
    public void onControlChanged(int level, boolean finished) {
        // Intermediate drag steps are skipped, so message 10209 goes out once, when the drag ends.
        if (finished && VideoPlaySpeedPanel.isSpeedSelectable(this.panel)) {
            MessageData messageData = MessageData.obtain();
            messageData.put(16, PlaySpeedHelper.speedFromIndex(level));
            messageData.put(17, "dialog");
            messageData.put(45, Boolean.TRUE);
            VideoPlaySpeedPanel.getObserver(this.panel).handleMessage(10209, messageData, null);
        }
    }
}
