package com.uc.miniprogram.ad.views;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import io.imageload.ImageLoadListener;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Load listener of the interstitial's image: the loader puts the bitmap into the view itself; a
 * failed or cancelled load is logged with the ad view it belonged to.
 */
final class InterstitialImageListener implements ImageLoadListener {
    private static final String TAG = "MiniProgramInterstitial";
    private final CustomInterstitialAdView<?> adView;

    InterstitialImageListener(CustomInterstitialAdView<?> adView) {
        this.adView = adView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Log.w(TAG, "interstitial image failed: " + imageUri + " " + failReason + " in " + adView);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        Log.w(TAG, "interstitial image cancelled: " + imageUri);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }
}
