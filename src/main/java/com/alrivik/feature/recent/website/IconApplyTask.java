/*
 * Applies one finished web icon load to the image view it was requested for. WebIconCallback
 * creates one task per result and posts it. run() acts only when the target is an ImageView and
 * the reported url equals the callback's url. It then sets the bitmap as a drawable or, if no
 * bitmap came back, the adapter's default icon.
 */
package com.alrivik.feature.recent.website;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alrivik.ui.resource.ResourceUtil;

public final class IconApplyTask implements Runnable {

    public final WebIconCallback owner;

    public final Bitmap bitmap;

    public final Object target;

    public final String requestUrl;

    /**
     * Compared with TextUtils.equals, so two null urls also count as a match.
     */
    public final String expectedUrl;

    public IconApplyTask(
            final WebIconCallback owner,
            final Object target,
            final String requestUrl,
            final String expectedUrl,
            final Bitmap bitmap) {
        this.owner = owner;
        this.target = target;
        this.requestUrl = requestUrl;
        this.expectedUrl = expectedUrl;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        WebIconCallback owner = this.owner;
        Object target = this.target;
        if (target instanceof ImageView) {
            ImageView imageView = (ImageView) target;
            // Only apply the icon if it belongs to the url this view requested
            if (TextUtils.equals(requestUrl, expectedUrl)) {
                Bitmap bitmap = this.bitmap;
                RecentWebsiteAdapter adapter = owner.adapter;
                // Without this fallback a recycled row would keep the icon it showed for its
                // previous item.
                if (bitmap == null) {
                    RecentWebsiteAdapter.applyIcon(adapter, imageView, RecentWebsiteAdapter.loadDefaultIcon(adapter));
                } else {
                    RecentWebsiteAdapter.applyIcon(adapter, imageView,
                            ResourceUtil.transformDrawable(new BitmapDrawable(bitmap)));
                }
            }
        }
    }

}
