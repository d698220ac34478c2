/*
 * Runnable that has Glide load the image file at imagePath into imageView, building the request
 * from the view's own context; Glide handles decoding and display.
 */
package com.alrivik.feature.study.edit.export;

import android.widget.ImageView;

import app.glide.GlideApp;

// 图片加载到 image view 上的 task
public final class ImageLoadTask implements Runnable {

    public final ImageView imageView;
    public final String imagePath;

    public ImageLoadTask(ImageView imageView, String imagePath) {
        this.imageView = imageView;
        this.imagePath = imagePath;
    }

    @Override
    public final void run() {
        GlideApp.with(this.imageView.getContext())
                .load(this.imagePath)
                .into(this.imageView);
    }
}
