/*
 * Loads an image into an ImageView through Glide when invoked as a no-argument function. Network
 * URLs are wrapped in a GlideUrl that carries a Cookie header from the cloud drive cookie model;
 * other strings are loaded as they are. The main request is resized to width by height, uses disk
 * caching for all data and immediate priority. A non-empty thumbnailUrl adds a preview request
 * loaded the same way.
 */
package com.talvovex.wellevex;

import android.widget.ImageView;

import app.context2.AppContextHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.ucweb.common.util.network.URLUtil;

import kotlin.jvm.functions.Function0;

public final class GlideThumbnailLoader implements Function0 {
    public final String imageUrl;
    public final int width;
    public final int height;
    public final String thumbnailUrl;
    public final ImageView targetView;
    public final SimpleTarget target;

    public GlideThumbnailLoader(String imageUrl, int width, int height, String thumbnailUrl, ImageView targetView, SimpleTarget target) {
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
        this.thumbnailUrl = thumbnailUrl;
        this.targetView = targetView;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // The header is built once and shared by the main and thumbnail requests.
        LazyHeaders build = new LazyHeaders.Builder().addHeader("Cookie", CloudDriveCookieModel.getInstance().getCookie(0)).build();
        // The application context ties the request to the application lifecycle rather than to a
        // screen.
        RequestManager with = Glide.with(AppContextHolder.getContext());
        String url = this.imageUrl;
        RequestBuilder priority = (RequestBuilder) ((RequestBuilder) with
                .load(URLUtil.isNetworkUrl(url) ? new GlideUrl(url, build) : url)
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .override(this.width, this.height)
                .priority(Priority.IMMEDIATE);

        // A null or empty thumbnailUrl passes null, so no preview is requested. The returned value
        // is the target wrapping both the view and the extra target.
        return priority.thumbnail(
                (this.thumbnailUrl == null || this.thumbnailUrl.length() == 0) ? null
                        : Glide.with(AppContextHolder.getContext()).load(URLUtil.isNetworkUrl(this.thumbnailUrl) ? new GlideUrl(this.thumbnailUrl, build) : this.thumbnailUrl)
                                .priority(Priority.IMMEDIATE)
        ).into(new WelleVexHelper.ImageViewTarget2(this.targetView, this.target));
    }
}
