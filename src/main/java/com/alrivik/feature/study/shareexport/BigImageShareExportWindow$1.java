/*
 * Decodes an image file on a worker thread, then on the UI thread shifts the window's page-count
 * label to fit that image and shows it in the window's preview.
 */
package com.alrivik.feature.study.shareexport;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ucweb.common.util.thread.ThreadManager;

class BigImageShareExportWindow$1 implements Runnable {
    final BigImageShareExportWindow window;
    final String picPath;

    BigImageShareExportWindow$1(BigImageShareExportWindow window, String str) {
        this.window = window;
        this.picPath = str;
    }

    @Override
    public void run() {
        // Returns null if the file can't be decoded; centering then does nothing and the preview
        // is cleared.
        final Bitmap bitmap = BitmapFactory.decodeFile(this.picPath);
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BigImageShareExportWindow.centerBitmapFor(window, bitmap);
                BigImageShareExportWindow.getImageView(window).setImageBitmap(bitmap);
            }
        });
    }
}
