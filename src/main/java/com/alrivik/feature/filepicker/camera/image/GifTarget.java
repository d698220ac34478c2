/*
 * Receives a decoded GIF from Glide and shows it in the ImageView given at construction, where it
 * plays twice and then stops. The view holder argument is accepted but not kept.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * <p> GIF 预览类
 */
class GifTarget extends SimpleTarget {
    final ImageView imageView;

    GifTarget(PhotoPreAdapter.MiddleViewHolder middleViewHolder, ImageView imageview)
    {
        imageView = imageview;
    }

    @Override
    public void onResourceReady(Object obj, Transition transition)
    {
        // Every request that uses this target calls asGif, so the resource arrives as a
        // GifDrawable.
        obj = (GifDrawable)obj;
        ((GifDrawable) (obj)).setLoopCount(2);
        imageView.setImageDrawable(((android.graphics.drawable.Drawable) (obj)));
        ((GifDrawable) (obj)).start();
    }
}
