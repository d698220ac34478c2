/*
 * Handles the end dialog shown after the video completes. The action button runs the same click
 * handling as the banner; closing notifies the listener, then stops playback and finishes the
 * activity.
 */
package com.norveza.controller.ad.huichuan.view.rewardvideo.view;

import com.norveza.controller.ad.huichuan.view.rewardvideo.dialog.HCRewardVideoEndDialog;

class EndDialogListener implements HCRewardVideoEndDialog.EndListener {

    final HCRewardVideoView rewardView;

    EndDialogListener(HCRewardVideoView rewardView) {
        this.rewardView = rewardView;
    }

    @Override
    public void onActionClick() {
        rewardView.performAdClick("rewardvideo");
    }

    @Override
    public void onCloseClick() {
        HCRewardVideoView v = rewardView;
        if (v.adListener != null) {
            v.adListener.onAdClose();
        }
        v.finishPlayback();
    }
}
