/*
 * Glide request listener bound to one tips view: when the image is ready it makes the mask view
 * obtained from that tips view visible, while a failed load leaves the mask untouched.
 */
package com.alrivik.feature.video.player.view.anthology;

import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class TipsImageListener implements RequestListener {

    final VideoAnthologyAutoPodcastTipsView tipsView;

    TipsImageListener(VideoAnthologyAutoPodcastTipsView tipsView) {
        this.tipsView = tipsView;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // glide load failed not show mask
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        View maskView = VideoAnthologyAutoPodcastTipsView.getMaskView(tipsView);
        maskView.setVisibility(View.VISIBLE);
        // Returning false lets Glide go on and deliver the resource to the target as usual.
        return false;
    }
}
