package qrcode.engine;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.Binarizer;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.util.EnumMap;
import java.util.Map;

import qrcode.jsapi.QrCodeResult;
import qrcode.jsapi.QrDetectorHost;

/**
 * The QR engine QrDetectorManager holds: finds every QR code in a bitmap (zxing).
 */
public class QrEngine implements QrDetectorHost {

    public static QrEngine create() {
        return new QrEngine();
    }

    private QrEngine() {
    }

    /**
     * @param allowBinarize true: local (hybrid) thresholding, which copes with uneven light;
     *                      false: one global threshold only
     * @return the codes found, or null when there is none
     */
    public QrCodeResult[] detect(Bitmap bitmap, boolean allowBinarize) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels), allowBinarize, 1.0f);
    }

    /**
     * Shared with qrcodeimpl.QrDetectorImpl. Result points are multiplied by scale.
     */
    public static QrCodeResult[] decode(LuminanceSource source, boolean allowBinarize, float scale) {
        Binarizer binarizer = allowBinarize ? new HybridBinarizer(source) : new GlobalHistogramBinarizer(source);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result[] results;
        try {
            results = new QRCodeMultiReader().decodeMultiple(new BinaryBitmap(binarizer), hints);
        } catch (NotFoundException e) {
            return null;
        }
        if (results == null || results.length == 0) {
            return null;
        }
        QrCodeResult[] out = new QrCodeResult[results.length];
        for (int i = 0; i < results.length; i++) {
            out[i] = toQrCodeResult(results[i], scale);
        }
        return out;
    }

    private static QrCodeResult toQrCodeResult(Result result, float scale) {
        QrCodeResult qrCodeResult = new QrCodeResult();
        qrCodeResult.text = result.getText();
        qrCodeResult.format = result.getBarcodeFormat().ordinal();
        ResultPoint[] points = result.getResultPoints();
        int count = points == null ? 0 : points.length;
        qrCodeResult.xCoords = new int[count];
        qrCodeResult.yCoords = new int[count];
        qrCodeResult.cornerPoints = new int[count * 2];
        for (int i = 0; i < count; i++) {
            int x = Math.round(points[i].getX() * scale);
            int y = Math.round(points[i].getY() * scale);
            qrCodeResult.xCoords[i] = x;
            qrCodeResult.yCoords[i] = y;
            qrCodeResult.cornerPoints[i * 2] = x;
            qrCodeResult.cornerPoints[i * 2 + 1] = y;
        }
        return qrCodeResult;
    }
}
