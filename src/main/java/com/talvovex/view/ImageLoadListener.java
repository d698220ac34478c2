/*
 * Glide listener for the icon of one ratio row. It hands a loaded drawable to ThreadManager.post
 * inside a SetBackgroundTask instead of applying it here, and it leaves load failures to Glide.
 */
package com.talvovex.view;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ucweb.common.util.thread.ThreadManager;

class ImageLoadListener implements RequestListener<Drawable> {
    final RatioAdapter.RatioViewHolder holder;

    ImageLoadListener(RatioAdapter ratioAdapter, RatioAdapter.RatioViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false lets Glide go on with its own failure handling.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = resource;
        ThreadManager.post(2, new SetBackgroundTask(this.holder, drawable));
        // Returning true tells Glide the resource is handled, so Glide does not deliver it to the
        // target itself.
        return true;
    }
}
