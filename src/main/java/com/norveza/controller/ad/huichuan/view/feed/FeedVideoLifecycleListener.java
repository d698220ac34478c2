/*
 * Forwards destroy, pause and resume lifecycle callbacks to the one HCFeedVideoView it was built
 * with, and overrides only these three methods of NoopLifecycleListener.
 */
package com.norveza.controller.ad.huichuan.view.feed;

import app.lifecycle.NoopLifecycleListener;

class FeedVideoLifecycleListener extends NoopLifecycleListener {
    final HCFeedVideoView videoView;

    FeedVideoLifecycleListener(HCFeedVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onDestroy() {
        videoView.onDestroy();
    }

    @Override
    public void onPause() {
        videoView.onPause();
    }

    @Override
    public void onResume() {
        videoView.onResume();
    }
}
