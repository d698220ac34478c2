/*
 * Shows a bitmap in the big-image share window. It takes the window from the callback it was
 * created with, centers the bitmap for that window, then sets the bitmap on the window's image
 * view.
 */
package com.alrivik.feature.study.shareexport;

import android.graphics.Bitmap;

public final class SetBitmapRunnable implements Runnable {
    /**
     * Only the callback's window field is read.
     */
    public final /* synthetic */ BigImageShareExportWindow$1 callback;
    public final /* synthetic */ Bitmap bitmap;

    public /* synthetic */ SetBitmapRunnable(BigImageShareExportWindow$1 bigImageShareExportWindow$1, Bitmap bitmap) {
        this.callback = bigImageShareExportWindow$1;
        this.bitmap = bitmap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BigImageShareExportWindow window = this.callback.window;
        Bitmap bitmap = this.bitmap;
        BigImageShareExportWindow.centerBitmapFor(window, bitmap);
        BigImageShareExportWindow.getImageView(window).setImageBitmap(bitmap);
    }
}
