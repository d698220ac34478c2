/*
 * Handles a JS API request to read a QR code from an image given either as a file path or as
 * Base64 data, and answers through the ResultCallback. Missing or bad parameters are answered at
 * once with INVALID_PARAM. A decoded bitmap goes to QrDetectorManager, whose text reaches the
 * caller through MainThreadCallback and then QrResultCallback. An image that cannot be decoded is
 * answered OK with an empty JSON object.
 */
package qrcode.jsapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

import app.jssdk.ResultCallback;

public final class DetectQrCodeTask implements Runnable {
    public final ResultCallback callback;
    public final JSONObject params;

    public DetectQrCodeTask(JSONObject params, ResultCallback resultCallback) {
        this.params = params;
        callback = resultCallback;
    }

    @Override
    public final void run() {
        if (params == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return;
        }
        String detector = params.optString("detector");
        String filePath = params.optString("filePath");
        String dataBase64 = params.optString("dataBase64");
        // detector is required, plus at least one image source. filePath is used when both sources
        // are given.
        if (TextUtils.isEmpty(detector) || (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(dataBase64))) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "file path or database64 is empty"));
            return;
        }
        Bitmap bitmap;
        if (!TextUtils.isEmpty(filePath)) {
            bitmap = ImageDecoder2.decodeBitmap(filePath, true);
        } else if (!TextUtils.isEmpty(dataBase64)) {
            byte[] bytes;
            try {
                // Invalid Base64 throws IllegalArgumentException, which is reported with the same
                // message as empty decoded output.
                bytes = Base64.decode(dataBase64, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                bytes = null;
            }
            if (bytes == null || bytes.length == 0) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "base 64 decode error"));
                return;
            }
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            } catch (Exception e) {
                bitmap = null;
            }
        } else {
            bitmap = null;
        }
        // Only the detector name "QRCodeDetector" is handled. Any other name gets INVALID_PARAM
        // with "{}" as its message.
        if (TextUtils.equals(detector, "QRCodeDetector")) {
            QrResultCallback resultCallback = new QrResultCallback(callback);
            if (bitmap != null) {
                QrDetectorManager.detectQrCode(bitmap, true, new MainThreadCallback(resultCallback));
            } else {
                // A bitmap that failed to decode is answered as an empty detection, OK with "{}",
                // rather than as an error.
                resultCallback.onReceiveValue(null);
            }
        } else {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "{}"));
        }
    }
}
