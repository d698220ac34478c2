/*
 * Glide request listener that hands each result to ThreadManager as a runnable. A failed load sets
 * a default banner background, and a loaded drawable is tinted and set as the background.
 */
package com.brarelor;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ucweb.common.util.thread.ThreadManager;

public final class GlideIconLoadListener implements RequestListener {
    final ImageView imageView;

    GlideIconLoadListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object obj, Target target, boolean isFirstResource) {
        ThreadManager.post(2, new SetDefaultBannerRunnable(imageView));
        // Returning false lets Glide still notify the target of the failure.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        ThreadManager.post(2, new SetIconBackgroundRunnable(imageView, drawable));
        // Returning true tells Glide the resource is handled here, so the target does not receive
        // it.
        return true;
    }
}
