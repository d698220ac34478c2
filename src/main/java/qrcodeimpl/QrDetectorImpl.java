package qrcodeimpl;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;

import com.google.zxing.PlanarYUVLuminanceSource;

import qrcode.engine.QrEngine;
import qrcode.jsapi.QrCodeResult;
import qrcode.jsapi.QrDetector;

/**
 * Frame detector made by QrDetectorManager.createDetector: finds QR codes in camera preview frames
 * (NV21/YUV, luminance plane first).
 */
public class QrDetectorImpl implements QrDetector {

    private volatile boolean initialized;

    /**
     * @param config engine options; none are read yet (callers pass null)
     */
    public void init(Context context, Object config) {
        initialized = true;
    }

    /**
     * @param data     the frame bytes
     * @param rect     the part of the frame to search
     * @param size     the frame's width (x) and height (y)
     * @param rotation the frame's rotation in degrees; QR finding does not depend on it, so the
     *                 points come back in frame coordinates
     * @param format   an ImageFormat constant (17 = NV21)
     * @param scale    factor applied to the result points
     * @return the codes found, or null when there is none or the detector is released
     */
    public QrCodeResult[] detect(byte[] data, Rect rect, Point size, int rotation, int format, float scale) {
        if (!initialized || data == null || rect == null || size == null) {
            return null;
        }
        if (format != ImageFormat.NV21 && format != ImageFormat.YUV_420_888 && format != ImageFormat.NV16) {
            return null;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.x, size.y,
                rect.left, rect.top, rect.width(), rect.height(), false);
        QrCodeResult[] results = QrEngine.decode(source, true, scale);
        if (results != null && (rect.left != 0 || rect.top != 0)) {
            for (QrCodeResult result : results) {
                for (int i = 0; i < result.xCoords.length; i++) {
                    result.xCoords[i] += Math.round(rect.left * scale);
                    result.yCoords[i] += Math.round(rect.top * scale);
                    result.cornerPoints[i * 2] = result.xCoords[i];
                    result.cornerPoints[i * 2 + 1] = result.yCoords[i];
                }
            }
        }
        return results;
    }

    public void release() {
        initialized = false;
    }
}
