/*
 * Runnable that fetches the image behind a URL into a local file and, only if that file exists
 * afterwards, hands its path to AssetImageItemView.Companion.loadImagePath through ThreadManager.
 */
package com.alrivik.feature.selsara.detail.widget;

import com.bririlin.scank.feature.assetedit.helper.AssetEditUtils;
import com.ucweb.common.util.thread.ThreadManager;

import app.asset2.AssetImageLoader;

import file.detect.FileUtil2;

public final class ImageUrlLoadTask implements Runnable {
    public final AssetImageItemView itemView;
    public final String url;

    public ImageUrlLoadTask(String url, AssetImageItemView assetImageItemView) {
        this.url = url;
        this.itemView = assetImageItemView;
    }

    @Override
    public final void run() {
        int i = AssetImageItemView.DEFAULT_VALUE;
        // The loader is given both getDropLastUrl applied to the URL and the full URL, and returns
        // a local file path.
        String downloadImage = AssetImageLoader.getInstance().downloadImage(AssetEditUtils.INSTANCE.getDropLastUrl(this.url), this.url, false);
        // A failed download leaves the item view untouched.
        if (FileUtil2.fileExists(downloadImage)) {
            AssetImageItemView assetImageItemView = this.itemView;
            // Loading into the view is posted through ThreadManager.r with type 2 instead of
            // running here; the view and path are captured as effectively final locals for the
            // lambda.
            ThreadManager.r(2, () -> AssetImageItemView.Companion.loadImagePath(assetImageItemView, downloadImage));
        }
    }
}
