/*
 * Glide request listener that puts a loaded image on the banner view holder's root view as its
 * background and leaves load failures to Glide's default handling.
 */
package com.alrivik.feature.searchpage.obvoro;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class GlideBackgroundListener implements RequestListener {
    final ObvoRoBannerAdapter.BannerViewHolder holder;

    GlideBackgroundListener(ObvoRoBannerAdapter.BannerViewHolder holder) {
        this.holder = holder;
    }
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // Assumes the request loads a Drawable; any other resource type makes this cast throw.
        // Returning false lets Glide still deliver the resource to its target as usual.
        Drawable drawable=(Drawable)resource;
        holder.rootView.setBackground(drawable);
        return false;
    }
}
