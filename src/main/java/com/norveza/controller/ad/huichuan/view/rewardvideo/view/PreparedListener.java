/*
 * Carries the duration parsed from the ad data into the prepared callback, where a positive value
 * turns on the countdown and zero leaves it off.
 */
package com.norveza.controller.ad.huichuan.view.rewardvideo.view;

import com.norveza.controller.player.IMediaPlayer;

class PreparedListener implements IMediaPlayer.OnPreparedListener {

    final HCRewardVideoView rewardView;
    final long duration;

    PreparedListener(HCRewardVideoView rewardView, long duration) {
        this.rewardView = rewardView;
        this.duration = duration;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        rewardView.onVideoPrepared(duration);
    }
}
