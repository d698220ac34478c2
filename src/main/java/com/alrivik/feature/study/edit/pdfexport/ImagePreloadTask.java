/*
 * Blocks while Glide downloads two images into its cache, so later loads of the same URLs can be
 * served from there. Glide's blocking get() throws on the main thread, so the task has to run on a
 * worker.
 */
package com.alrivik.feature.study.edit.pdfexport;

import java.util.concurrent.ExecutionException;

import app.context2.AppContextHolder;
import app.glide.GlideApp;

// 预先下载两张原尺寸图片到缓存
public final class ImagePreloadTask implements Runnable {

    public final String firstUrl;

    public final String secondUrl;

    public ImagePreloadTask(String first, String second) {
        firstUrl = first;
        secondUrl = second;
    }

    @Override
    public final void run() {
        String first = firstUrl;
        String second = secondUrl;
        try {
            // Integer.MIN_VALUE for width and height is Glide's SIZE_ORIGINAL, so the full-size
            // image is fetched; the second download starts only after the first one has completed.
            GlideApp.with(AppContextHolder.getContext()).load(first).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            GlideApp.with(AppContextHolder.getContext()).load(second).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (ExecutionException | InterruptedException executionexception) {
        }
    }

}
