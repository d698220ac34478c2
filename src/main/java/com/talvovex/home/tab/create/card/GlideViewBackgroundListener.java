/*
 * Glide request listener that makes a loaded image the background of an ImageView rather than its
 * content. On success the drawable is set as the background through ThreadManager.post with queue
 * argument 2. On failure a BannerBackgroundTask for the same view is posted instead.
 */
package com.talvovex.home.tab.create.card;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ucweb.common.util.thread.ThreadManager;

import app.home.tabs.BannerBackgroundTask;

public final class GlideViewBackgroundListener implements RequestListener<Drawable> {

    final ImageView imageView;

    GlideViewBackgroundListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        ThreadManager.post(2, new BannerBackgroundTask(imageView));
        // Returning false lets Glide go on with its normal failure handling on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = resource;
        final ImageView imageView = this.imageView;
        ThreadManager.post(2, () -> imageView.setBackground(drawable));
        // Returning true tells Glide the resource was handled, so Glide does not also set it as
        // the target's image.
        return true;
    }
}
