/*
 * Loads each Lottie image by decoding the file at the config's images path plus the asset's file
 * name; BitmapFactory returns null when the file cannot be decoded.
 */
package com.alrivik.feature.study.appComment;

import android.graphics.BitmapFactory;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;

final class                LottieImageDelegate                 implements ImageAssetDelegate
{
    LottieImageDelegate(AppCommentManager2.AppCommentDialog dlg, AppCommentManager2.LottieConfig lottieConfig) { this.config = lottieConfig; }
    final public android.graphics.Bitmap fetchBitmap(LottieImageAsset asset) {
        return BitmapFactory.decodeFile(config.getImagesPath() + "/" + asset.getFileName());
    }
    final AppCommentManager2.LottieConfig config;
}
