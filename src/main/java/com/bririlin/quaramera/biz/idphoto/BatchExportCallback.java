/*
 * Receives a batch export's outcome; on failure the bitmap array is null.
 */
package com.bririlin.quaramera.biz.idphoto;

import android.graphics.Bitmap;

public interface BatchExportCallback {
    void onBatchExport(boolean result, Bitmap[] bitmaps);
}
