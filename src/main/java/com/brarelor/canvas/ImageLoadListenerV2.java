/*
 * Glide callback for the CanvasControllerV2 chain: a loaded bitmap becomes an ApplyResultTaskV2
 * posted to that controller's main handler instead of being applied in the callback.
 */
package com.brarelor.canvas;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class ImageLoadListenerV2 implements RequestListener<Bitmap> {
    final LoadImageTaskV2 loadTask;
    ImageLoadListenerV2(LoadImageTaskV2 loadTask) {
        this.loadTask = loadTask;
    }
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // False lets Glide handle the failure as usual; the canvas is left untouched.
        return false;
    }
    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        // True tells Glide this listener consumed the bitmap, so the request's target is not
        // notified.
        CanvasControllerV2.getMainHandler(this.loadTask.parseTask.controller).post(new ApplyResultTaskV2(this, resource));
        return true;
    }
}
