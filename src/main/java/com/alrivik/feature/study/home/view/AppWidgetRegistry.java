package com.alrivik.feature.study.home.view;

import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

/**
 * Posted by LottieFileLoadTask to the view's thread: sets the animation read from data.json (the
 * file path as its cache key) with its images folder, and starts it.
 */
final class AppWidgetRegistry implements Runnable {
    final LottieAnimationViewEx lottieView;
    final String json;
    final String jsonPath;
    final String imageAssetFolder;

    AppWidgetRegistry(LottieAnimationViewEx lottieView, String json, String jsonPath, String imageAssetFolder) {
        this.lottieView = lottieView;
        this.json = json;
        this.jsonPath = jsonPath;
        this.imageAssetFolder = imageAssetFolder;
    }

    @Override
    public void run() {
        lottieView.setAnimationFromJson(json, jsonPath);
        lottieView.setImageAssetsFolder(imageAssetFolder);
        lottieView.playAnimation();
    }
}
