/*
 * Reacts when the first-frame image finishes loading: on success it shows the frame only if the
 * video is not yet playing and flags the view so completion can show it again; a failed load
 * changes nothing.
 */
package com.norveza.controller.ad.huichuan.view.rewardvideo.view;

import android.graphics.Bitmap;
import android.view.View;

import com.norveza.controller.ad.huichuan.view.ui.widget.HCNetImageView;

class NetImageCompleteListener implements HCNetImageView.NetImageLoaderListener {

    final HCRewardVideoView rewardView;

    NetImageCompleteListener(HCRewardVideoView rewardView) {
        this.rewardView = rewardView;
    }

    @Override
    public void onComplete(boolean isSuccess, Bitmap bitmap) {
        HCRewardVideoView v = rewardView;
        if (isSuccess) {
            if (!v.videoView.isPlaying()) {
                v.firstFrameView.setVisibility(View.VISIBLE);
            }
            v.imageLoaded = true;
        }
    }
}
