/*
 * Decodes an image file into a Bitmap and passes it to the QR detector, whose result comes back
 * through DecodeResultCallback.
 */
package com.alrivik.feature.qrcode;

import android.graphics.Bitmap;

import com.alrivik.base.system.ScreenMetrics;
import com.uc.util.BitmapFactoryUtils;

import qrcode.jsapi.QrDetectorManager;

public final class FileDecodeTask implements Runnable {
    public final String path;
    public final QrCodeResultCallback callback;

    public final boolean deleteAfter;

    public FileDecodeTask(String path, QrCodeResultCallback callback, boolean deleteAfter) {
        this.path = path;
        this.callback = callback;
        this.deleteAfter = deleteAfter;
    }

    @Override
    public final void run() {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactoryUtils.decodeFile(null, 0, path, null, 0.0F, 0.0F, false);
        } catch (Throwable ignore) {
        }
        // If decoding fails or throws, the empty string is reported at once and the detector is
        // skipped. The file is deleted only when the callback's isDeleteAfter says so.
        if (bitmap == null) {
            callback.getValueCallback().onReceiveValue("");
            if (callback.isDeleteAfter()) {
                ScreenMetrics.appContext.deleteFile(callback.getPath());
            }
        } else {
            // The detector's second argument is the inverse of this task's deleteAfter flag.
            QrDetectorManager.detectQrCode(bitmap, !deleteAfter, new DecodeResultCallback(callback));
        }
    }
}
