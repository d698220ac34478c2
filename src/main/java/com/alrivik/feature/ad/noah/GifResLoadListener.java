/*
 * Glide listener for a GIF loaded from a resource id into a view. On success it applies the
 * configured loop count, and it reports either outcome to the optional Noah listener.
 */
package com.alrivik.feature.ad.noah;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elravo.api.bean.GifConfig;
import com.elravo.api.delegate.IGlidLoaderListener;

class GifResLoadListener implements RequestListener {

    final IGlidLoaderListener listener;
    final GifConfig config;

    GifResLoadListener(IGlidLoaderListener listener, GifConfig config) {
        this.listener = listener;
        this.config = config;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target target, boolean b) {
        if (listener != null) {
            listener.onLoadFailed();
        }
        // Returning false lets Glide go on with its usual failure handling for the target, such as
        // showing an error drawable.
        return false;
    }

    @Override
    public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
        GifDrawable drawable = (GifDrawable) o;
        if (drawable != null) {
            final GifConfig config = this.config;
            // Only a positive count is applied; 0 or a negative value leaves the drawable's own
            // loop setting. Example: 3 plays the GIF three times.
            int loopCnt = config.getGifLoopCount();
            if (loopCnt > 0) {
                drawable.setLoopCount(loopCnt);
            }
        }
        if (listener != null) {
            listener.onResourceReady();
        }
        return false;
    }
}
