/*
 * Loads the bitmap at imageUrl through the image loader, using the bar's context, and returns it
 * encoded as base64 text.
 */
package com.alrivik.feature.study.result.webbg;

import android.graphics.Bitmap;

import app.deepseek.trace.StudyAiSolver;
import imageloader.ImageLoader;

import java.util.concurrent.Callable;

class ImageUrlToBase64Task implements Callable<String> {

    private final String imageUrl;
    final BottomBarImplAIV2 bottomBar;

    ImageUrlToBase64Task(BottomBarImplAIV2 bottomBarImplAIV2, String imageUrl) {
        this.bottomBar = bottomBarImplAIV2;
        this.imageUrl = imageUrl;
    }

    @Override // java.util.concurrent.Callable
    public String call() throws Exception {
        Bitmap bitmap;
        // get() blocks the calling thread until the load finishes, and a failed load throws out of
        // call.
        bitmap = (Bitmap) ImageLoader.with(BottomBarImplAIV2.getContext(this.bottomBar)).asBitmap().load(this.imageUrl).submit().get();
        return StudyAiSolver.StudyAiSolverUtils.bitmapToBase64(bitmap, "BottomBarImplAIV2#ImageUrl");
    }
}
