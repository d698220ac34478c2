/*
 * Reads data.json from a Lottie directory on whatever thread runs the task. It then uses View.post
 * to hand the JSON, its path and the sibling images folder to the view's own thread.
 */
package com.alrivik.feature.study.home.view;

import android.text.TextUtils;

import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import java.io.File;
import java.io.IOException;

import app.file2.FileUtils3;

public final class LottieFileLoadTask implements Runnable {
    public final LottieAnimationViewEx lottieView;
    public final String path;

    public LottieFileLoadTask(String path, LottieAnimationViewEx lottieView) {
        this.path = path;
        this.lottieView = lottieView;
    }

    @Override
    public final void run() {
        String jsonPath = path + File.separator + "data.json";
        String imageAssetFolder = path + File.separator + "images";
        String json = null;
        try {
            File jsonFile = new File(jsonPath);
            json = FileUtils3.readFileToString(jsonFile);
        }catch (Exception e){
        }
        // A missing or unreadable file leaves json null, and an empty file gives an empty string;
        // both skip the post, so the view gets no animation.
        if (!TextUtils.isEmpty(json)) {
            lottieView.post(new AppWidgetRegistry(lottieView, json, jsonPath, imageAssetFolder));
        }
    }
}
