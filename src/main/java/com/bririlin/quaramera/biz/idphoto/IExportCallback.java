/*
 * Receives one export's outcome: a success flag and the exported bitmap.
 */
package com.bririlin.quaramera.biz.idphoto;

import android.graphics.Bitmap;

public interface IExportCallback {
    void onExport(boolean result, Bitmap bitmap);
}
