/*
 * Sets the image view's background to the drawable looked up by the name as_banner_default.webp;
 * GlideIconLoadListener posts it after a failed load.
 */
package com.brarelor;

import android.widget.ImageView;

import com.alrivik.ui.resource.ResourceUtil;

public final class SetDefaultBannerRunnable implements Runnable {
    public final ImageView imageView;

    public SetDefaultBannerRunnable(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        imageView.setBackground(ResourceUtil.getDrawableByName("as_banner_default.webp"));
    }
}
