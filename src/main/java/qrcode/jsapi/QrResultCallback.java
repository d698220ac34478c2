/*
 * Turns detected QR text into a JS API result. Empty or null text becomes OK with "{}". Any other
 * text becomes OK with the JSON that QRCodeDetector.buildQRCodeResult builds from that text.
 */
package qrcode.jsapi;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.brivanix.detector.QRCodeDetector;

import org.json.JSONObject;

import app.jssdk.ResultCallback;

public final class QrResultCallback implements ValueCallback {
    public final ResultCallback callback;

    public QrResultCallback(ResultCallback resultCallback) {
        callback = resultCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String text = (String) obj;
        if (TextUtils.isEmpty(text)) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, "{}"));
        } else {
            JSONObject result = QRCodeDetector.buildQRCodeResult(text, null);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
        }
    }
}
