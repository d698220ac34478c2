package com.veltatix.base.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import android.graphics.drawable.Drawable;

/**
 * Loads an image (a file path, a URI or a drawable resource id) into a view with Glide.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** How an image is shown; the defaults apply when none is given. */
    public static class Options {
        private boolean crossFade = true;

        /** Whether the image fades in over the placeholder; on by default. */
        public Options setCrossFade(boolean crossFade) {
            this.crossFade = crossFade;
            return this;
        }

        public boolean isCrossFade() {
            return crossFade;
        }
    }

    /**
     * Shows model in imageView. placeholderResId (0 for none) is shown while loading and when the
     * load fails. Nothing happens without a view, or when the context is a finishing activity.
     */
    public static void load(Context context, @Nullable Object model, ImageView imageView, @Nullable Options options, int placeholderResId) {
        if (context == null || imageView == null) {
            return;
        }
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        if (options == null) {
            options = new Options();
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(model);
        if (placeholderResId != 0) {
            request = request.placeholder(placeholderResId).error(placeholderResId);
        }
        if (options.isCrossFade()) {
            request = request.transition(DrawableTransitionOptions.withCrossFade());
        } else {
            request = request.dontAnimate();
        }
        request.into(imageView);
    }
}
