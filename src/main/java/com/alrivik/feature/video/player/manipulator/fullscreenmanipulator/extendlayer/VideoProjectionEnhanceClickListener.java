/*
 * Handles a click on the projection panel's enhance switch: flips the checkbox, then logs, saves
 * and reports its new state.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.view.View;

import com.alrivik.feature.video.proj.ProjLog;
import com.alrivik.feature.video.stat.PlayStatReporter;

import settings.SettingsManager;

class VideoProjectionEnhanceClickListener implements View.OnClickListener {
    final VideoProjectionPanel panel;

    VideoProjectionEnhanceClickListener(VideoProjectionPanel videoProjectionPanel) {
        this.panel = videoProjectionPanel;
    }

    @Override
    public void onClick(View view) {
        VideoProjectionPanel.getEnhancedCheckBox(this.panel).toggle();
        // The state is read after the toggle, so the saved and reported value is the one now
        // shown.
        boolean selectStatus = VideoProjectionPanel.getEnhancedCheckBox(this.panel).getSelectStatus();
        ProjLog.i("VideoProjectionPanel", "click enhance switch:" + selectStatus);
        // The value is kept under video_projection_enhanced_mode_enable, and the report names
        // panel as its source.
        SettingsManager.getInstance().setBoolean("video_projection_enhanced_mode_enable", selectStatus);
        PlayStatReporter.reportEnhanceSwitch(VideoProjectionPanel.getPresenter(this.panel).getPlayerData().getSessionId(), selectStatus, "panel");
    }
}
