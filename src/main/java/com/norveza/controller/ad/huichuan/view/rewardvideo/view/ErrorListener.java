/*
 * Forwards each player error and its what and extra codes to the reward view, which reports the
 * failure and finishes the activity.
 */
package com.norveza.controller.ad.huichuan.view.rewardvideo.view;

import com.norveza.controller.player.IMediaPlayer;

class ErrorListener implements IMediaPlayer.OnErrorListener {

    final HCRewardVideoView rewardView;

    ErrorListener(HCRewardVideoView rewardView) {
        this.rewardView = rewardView;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        rewardView.onVideoError(what, extra);
        return false;
    }
}
