package com.alrivik.feature.webwindow.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;

/**
 * Puts the loaded background image on the toolbar banner's card, unless the banner is gone.
 */
class PopBannerBackgroundTarget extends CustomTarget<Drawable> {
    private final WeakReference<BasePopupBanner> bannerRef;
    private final View backgroundView;

    PopBannerBackgroundTarget(BasePopupBanner banner, View backgroundView) {
        this.bannerRef = new WeakReference<>(banner);
        this.backgroundView = backgroundView;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        if (bannerRef.get() != null && backgroundView != null) {
            backgroundView.setBackground(resource);
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
