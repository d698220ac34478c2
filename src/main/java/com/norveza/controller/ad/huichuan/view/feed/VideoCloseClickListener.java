/*
 * Click handler that hides the video view's start button, clears its autoPlayStarted flag and then
 * loads and plays the video, writing the view's package-private fields directly.
 */
package com.norveza.controller.ad.huichuan.view.feed;

import android.view.View;

class VideoCloseClickListener implements View.OnClickListener {
    final HCFeedVideoView videoView;

    VideoCloseClickListener(HCFeedVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onClick(View v) {
        HCFeedVideoView videoView = this.videoView;
        videoView.startButton.setVisibility(View.GONE);
        videoView.autoPlayStarted = false;
        videoView.loadAndPlayVideo();
    }
}
