/*
 * Runnable that downloads an image through AssetImageLoader from two URL strings, then posts a
 * UrlPostedTask carrying the dialog, the returned local path and the image view onto that view's
 * queue.
 */
package com.alrivik.feature.selsara.detail.widget;

import com.alrivik.feature.velreria.ad.widget.RoundCornerImageView;

import app.asset2.AssetImageLoader;

public final class UrlPostTask implements Runnable {
    public final String url;
    public final String urlRaw2;
    public final RoundCornerImageView imageView;
    public final AssetMoreDialog dialog;

    public UrlPostTask(String url, String urlRaw2, RoundCornerImageView roundCornerImageView, AssetMoreDialog assetMoreDialog) {
        this.url = url;
        this.urlRaw2 = urlRaw2;
        this.imageView = roundCornerImageView;
        this.dialog = assetMoreDialog;
    }

    @Override
    public final void run() {
        // Both URL strings are passed as given; the loader returns a local file path.
        String downloadImage = AssetImageLoader.getInstance().downloadImage(this.url, this.urlRaw2, false);
        AssetMoreDialog assetMoreDialog = this.dialog;
        RoundCornerImageView roundCornerImageView = this.imageView;
        // View.post runs UrlPostedTask on the UI thread, where the view and dialog can be touched;
        // no file existence check is made here, so the path is handed on exactly as the loader
        // returned it.
        roundCornerImageView.post(new UrlPostedTask(assetMoreDialog, downloadImage, roundCornerImageView));
    }
}
