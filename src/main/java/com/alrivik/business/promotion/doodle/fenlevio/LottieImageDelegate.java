/*
 * Forwards each Lottie image request to the owning DoodleLottieView, which picks the directory for
 * the current mode and caches the decoded bitmap.
 */
package com.alrivik.business.promotion.doodle.fenlevio;

import android.graphics.Bitmap;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;

class LottieImageDelegate implements ImageAssetDelegate {

    final DoodleLottieView view;

    LottieImageDelegate(DoodleLottieView view) {
        this.view = view;
    }

    @Override
    public Bitmap fetchBitmap(LottieImageAsset asset) {
        return view.resolveAssetBitmap(asset);
    }
}
