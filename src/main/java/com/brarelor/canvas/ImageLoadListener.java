/*
 * Glide callback for the CanvasController image chain: a loaded bitmap is wrapped in an
 * ApplyResultTask and posted to the controller's main handler rather than applied inside the
 * callback.
 */
package com.brarelor.canvas;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class ImageLoadListener implements RequestListener<Bitmap> {
    final LoadImageTask loadTask;
    ImageLoadListener(LoadImageTask loadTask) {
        this.loadTask = loadTask;
    }
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // Returning false leaves failure handling to Glide, and no canvas update is made.
        return false;
    }
    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        // Returning true marks the result as consumed, so Glide does not also pass it to the
        // request's target.
        CanvasController.getMainHandler(loadTask.parseTask.controller).post(new ApplyResultTask(this, resource));
        return true;
    }
}
