/*
 * Receives the image load result for one AirShipBanner, shows the image on success and reports the
 * outcome to the banner's ActionHandler when one is set.
 */
package com.alrivik.feature.airship.widget;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class AirShipBannerTarget extends SimpleTarget<Drawable> {
    final AirShipBanner banner;

    AirShipBannerTarget(AirShipBanner banner) {
        super();
        this.banner = banner;
    }

    @Override
    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
        // A non-null drawable is shown and reported through onUrl with the image URL; a null one
        // is reported through onAction with "ready".
        if (drawable != null) {
            AirShipBanner.getImageView(banner).setImageDrawable(drawable);
            if (AirShipBanner.getListener(banner) != null) {
                AirShipBanner.getListener(banner).onUrl(AirShipBanner.getConfig(banner).getExtraData().getImageUrl());
            }
        } else {
            if (AirShipBanner.getListener(banner) != null) {
                AirShipBanner.getListener(banner).onAction(AirShipBanner.getConfig(banner).getExtraData().getImageUrl(), "ready");
            }
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // On failure only the listener is told, with "failed", and the image view is left
        // unchanged.
        if (AirShipBanner.getListener(banner) != null) {
            AirShipBanner.getListener(banner).onAction(AirShipBanner.getConfig(banner).getExtraData().getImageUrl(), "failed");
        }
    }
}
