package com.alrivik.feature.selsara.detail.widget;

import com.alrivik.feature.velreria.ad.widget.RoundCornerImageView;

import file.detect.FileUtil2;
import imageloader.ImageLoader;

/**
 * UI-thread half of UrlPostTask: shows the downloaded preview file in the more dialog's image
 * view, the way the dialog loads an image that is already local. A failed download (no file)
 * leaves the view empty.
 */
public final class UrlPostedTask implements Runnable {
    public final AssetMoreDialog dialog;
    public final String path;
    public final RoundCornerImageView imageView;

    public UrlPostedTask(AssetMoreDialog dialog, String path, RoundCornerImageView imageView) {
        this.dialog = dialog;
        this.path = path;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        if (FileUtil2.fileExists(path)) {
            ImageLoader.with(imageView.getContext()).load(path).into(imageView);
        }
    }
}
