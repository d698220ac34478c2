/*
 * Decodes an image and hands it to QR code detection. The source is imagePath, or, when that is
 * empty and imageKey is set, a temp file that CameraJsApiHandler downloads for the key. If the
 * scaled bitmap can't be decoded, the JS callback gets UNKNOWN_ERROR with msg
 * "decode_image_error". Otherwise QrDetectorManager receives the bitmap and a DrataTraCallback
 * built around the callback. A temp file downloaded here is deleted at the end of run.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.camera.jsbridge.CameraJsApiHandler;
import app.file2.FileUtils3;
import jssdk.JsCallback;
import app.context2.Logger2;
import qrcode.jsapi.QrDetectorManager;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.brivanix.utils.ProImageUtils;

import org.json.JSONObject;

public final class DecodeImageRunnable implements Runnable {
    public final JsCallback callback;
    public final String imagePath;
    public final String imageKey;

    public DecodeImageRunnable(String imagePath, String imageKey, JsCallback callback) {
        this.imagePath = imagePath;
        this.imageKey = imageKey;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean downloaded;
        String path = this.imagePath;
        // imagePath takes precedence; the key is used only when the path is empty.
        if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(this.imageKey)) {
            path = CameraJsApiHandler.downloadToTempFile("key", this.imageKey, true, null);
            downloaded = true;
        } else {
            downloaded = false;
        }
        Bitmap bitmap = ProImageUtils.decodeScaled(path, 4000L);
        JsCallback callback = this.callback;
        if (bitmap == null) {
            try {
                JSONObject result = new JSONObject();
                result.put("msg", "decode_image_error");
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, result.toString()));
            } catch (Exception e) {
                Logger2.error("", e);
            }
        } else {
            // The JS callback is not called here; it goes to the detector inside DrataTraCallback.
            QrDetectorManager.detectQrCodeDetailed(bitmap, false, new DrataTraCallback(callback));
        }
        // a file downloaded for the key is temporary
        if (downloaded) {
            FileUtils3.deletePath(path);
        }
    }
}
