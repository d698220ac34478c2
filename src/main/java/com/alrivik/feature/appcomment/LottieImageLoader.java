/*
 * Supplies Lottie images from disk: each asset's file name is appended to the config's images
 * directory, which is resolved again on every fetch, and the result is decoded into a bitmap.
 */
package com.alrivik.feature.appcomment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;

class LottieImageLoader implements ImageAssetDelegate {
    final AppCommentManager.AnimationConfig config;

    LottieImageLoader(AppCommentManager.AnimationConfig config) {
        this.config = config;
    }

    @Override
    public Bitmap fetchBitmap(LottieImageAsset asset) {
        String imagePath = config.getImagesPath();
        return BitmapFactory.decodeFile(imagePath + "/" + asset.getFileName());
    }
}
