package com.uc.miniprogram.ad.views;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import io.imageload.ImageLoadListener;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Load listener of the banner's image: the loader puts the bitmap into the view itself; a failed
 * or cancelled load is logged with the banner view it belonged to.
 */
final class BannerClickListener implements ImageLoadListener {
    private static final String TAG = "MiniProgramBanner";
    private final BannerAdView adView;

    BannerClickListener(BannerAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Log.w(TAG, "banner image failed: " + imageUri + " " + failReason + " in " + adView);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        Log.w(TAG, "banner image cancelled: " + imageUri);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }
}
