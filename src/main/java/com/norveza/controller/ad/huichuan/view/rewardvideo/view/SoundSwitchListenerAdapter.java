/*
 * Applies each mute toggle from the sound button directly to the reward view's video player,
 * keeping the audio in step with the icon.
 */
package com.norveza.controller.ad.huichuan.view.rewardvideo.view;

class SoundSwitchListenerAdapter implements HCSoundSwitchButton.SoundSwitchStatusListener {

    final HCRewardVideoView rewardView;

    SoundSwitchListenerAdapter(HCRewardVideoView rewardView) {
        this.rewardView = rewardView;
    }

    @Override
    public void onSoundStatusChanged(boolean isMuted) {
        rewardView.videoView.setMute(isMuted);
    }
}
