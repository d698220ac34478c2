/*
 * Starts edge-line detection by handing the bitmap, path, URL and callback to an EdgeSnapTask on a
 * background thread.
 */
package com.alrivik.feature.study.edit.crop;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

public class EdgeSnapDetector {
    public static void detectSnapLines(Bitmap bitmap, String imageUrl, String imagePath, ValueCallback<CropPointPairs> callback) {
        // With no callback there is nobody to report to, so no work is started.
        if (callback == null) {
            return;
        }
        Bitmap tempBitmap = null;
        // Only a non-recycled ARGB_8888 bitmap is copied; the copy belongs to the task and is
        // later recycled by EdgeSnapCallback. Any other bitmap becomes null, so the task loads
        // from the path or URL instead.
        if (bitmap != null && !bitmap.isRecycled() && bitmap.getConfig() != null && bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            tempBitmap = bitmap.copy(bitmap.getConfig(), false);
        }
        ThreadManager.executeInBackground(new EdgeSnapTask(imageUrl, imagePath, tempBitmap, callback));
    }
}
