/*
 * Forwards the player's completion callback to the reward view, which stops the countdown, grants
 * the reward and shows the end dialog.
 */
package com.norveza.controller.ad.huichuan.view.rewardvideo.view;

import com.norveza.controller.player.IMediaPlayer;

class CompletionListener implements IMediaPlayer.OnCompletionListener {

    final HCRewardVideoView rewardView;

    CompletionListener(HCRewardVideoView rewardView) {
        this.rewardView = rewardView;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        rewardView.onVideoCompleted();
    }
}
