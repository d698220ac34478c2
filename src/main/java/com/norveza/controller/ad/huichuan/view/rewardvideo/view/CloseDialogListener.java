/*
 * Handles the two choices of the close dialog, which opens after the close button manually pauses
 * the video. Cancelling ends the ad and the activity; continuing restarts playback.
 */
package com.norveza.controller.ad.huichuan.view.rewardvideo.view;

import com.norveza.controller.ad.huichuan.view.rewardvideo.dialog.HCRewardVideoCloseDialog;

class CloseDialogListener implements HCRewardVideoCloseDialog.CloseListener {

    final HCRewardVideoView rewardView;

    CloseDialogListener(HCRewardVideoView rewardView) {
        this.rewardView = rewardView;
    }

    @Override
    public void onCancel() {
        HCRewardVideoView v = rewardView;
        if (v.adListener != null) {
            v.adListener.onAdClose();
        }
        // Progress is recorded before the state update and report, so the event carries the
        // position where the user left.
        v.videoState.setCurrentVideoProgress(v.videoView.getCurrentPosition(), v.duration);
        v.videoState.onQuit();
        v.reportState(8);
        v.finishPlayback();
    }

    @Override
    public void onContinueVideo() {
        // resumeIfPaused skips a manual pause, so this is the path back to playing once the dialog
        // opens.
        rewardView.resume();
    }
}
