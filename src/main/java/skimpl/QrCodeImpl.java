package skimpl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.ValueCallback;

import app.hostapi.QrCodeApi;
import qrcode.jsapi.QrDetectorManager;

/**
 * The host's QR code module: decodes the image file and hands it to the QR detector.
 */
public class QrCodeImpl implements QrCodeApi {

    @Override
    public void decodeImage(String imagePath, ValueCallback<String> callback) {
        Bitmap bitmap = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            if (callback != null) {
                callback.onReceiveValue(null);
            }
            return;
        }
        QrDetectorManager.detectQrCode(bitmap, true, callback);
    }
}
