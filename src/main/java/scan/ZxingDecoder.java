/*
 * Converts decode results from the scan library into QrCodeResult arrays and decodes codes from
 * bitmaps. convertResults is shared with BarcodeEngine. decodeBitmap either hands the bitmap
 * straight to the library's bitmap decoder or, in zoom mode, turns it into a one-byte-per-pixel
 * grayscale frame and runs a short-lived engine over the whole image. A single instance is reached
 * through getInstance.
 */
package scan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.alipay.ma.analyze.api.MaAnalyzeAPI;
import com.alipay.ma.analyze.api.MaEngineAPI;
import com.alipay.ma.common.result.ResultMaType;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;
import com.bririlin.elvelia.jni.QSImageDetect;

import qrcode.jsapi.QrCodeResult;
import qrcode.jsapi.QrDetectorHost;

import java.nio.ByteBuffer;

public class ZxingDecoder implements QrDetectorHost {

    /**
     * Returns null, not an empty array, for null or empty input, so callers must check for null.
     * Otherwise it builds one wrapper per result, in the same order.
     */
    public static QrCodeResult[] convertResults(DecodeResult[] decodeResults) {

        if (decodeResults == null || decodeResults.length == 0) {
            return null;
        }

        QrCodeResult[] newResults = new QrCodeResult[decodeResults.length];
        for (int i = 0; i < decodeResults.length; i++) {
            DecodeResult res = decodeResults[i];

            QrCodeResult newWrapper = new QrCodeResult();
            newResults[i] = newWrapper;

            // cornerPoints holds left, top, right and bottom. For example, x=10, y=20, width=100
            // and height=50 give {10, 20, 110, 70}.
            newWrapper.text = res.strCode;

            // 根据 x，y，width，height 计算矩形左上角与右下角的坐标
            newWrapper.cornerPoints = new int[]{
                    res.x,
                    res.y,
                    res.x + res.width,
                    res.y + res.height
            };

            newWrapper.xCoords = res.xCorner;
            newWrapper.yCoords = res.yCorner;


            // Only QR results get format 1; every other result type gets 2.
            if (res.type == ResultMaType.QR.getType()) {
                newWrapper.format = 1;
            } else {
                newWrapper.format = 2;
            }
        }
        return newResults;
    }

    /**
     * Holder class: the JVM creates INSTANCE once, on the first getInstance call, under class
     * initialisation locking.
     */
    private static class InstanceHolder {
        private static final ZxingDecoder INSTANCE = new ZxingDecoder(null);

        static ZxingDecoder get() {
            return INSTANCE;
        }
    }

    /**
     * The argument is ignored, and the constructor keeps no state.
     */
    ZxingDecoder(BarcodeConstants barcodeConstants) {
    }

    public QrCodeResult[] decodeBitmap(Bitmap bitmap, boolean zoomMode) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        // The grayscale path supports only ARGB_8888 and RGB_565. Other configs, or zoomMode
        // false, fall through to the library's bitmap decoder.
        if (zoomMode && (bitmap.getConfig() == Bitmap.Config.ARGB_8888 || bitmap.getConfig() == Bitmap.Config.RGB_565)) {

            boolean release = false;

            // RGB_565 is first drawn onto a new ARGB_8888 bitmap of the same size, and release
            // marks that copy for recycling. The caller's bitmap is not recycled here.
            if (bitmap.getConfig() == Bitmap.Config.RGB_565) {
                Bitmap rgb8888 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(rgb8888);
                canvas.drawBitmap(bitmap, 0, 0, null);
                bitmap = rgb8888;
                release = true;
            }

            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bitmap.getAllocationByteCount());
            bitmap.copyPixelsToBuffer(byteBuffer);

            // One byte per pixel, so 640x480 needs 307200 bytes.
            byte[] gray = new byte[bitmap.getWidth() * bitmap.getHeight()];
            boolean ret = QSImageDetect.toGrayscale(byteBuffer, bitmap.getWidth(), bitmap.getHeight(), bitmap.getRowBytes(),
                    gray, bitmap.getConfig(), null);

            if (release) {
                bitmap.recycle();
            }

            if (!ret) {
                return null;
            }

            // A fresh engine is created for each call and destroyed right after, so this path
            // shares nothing with BarcodeEngine's engine. The crop covers the full image at scale
            // 1.0.
            MaEngineAPI zxingEngine = new MaEngineAPI();
            DecodeResult[] results = zxingEngine.doProcess(gray, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new Point(bitmap.getWidth(), bitmap.getHeight()), bitmap.getWidth(), 0x11, 1.0f);
            zxingEngine.destroy();
            return convertResults(results);

        } else {
            return convertResults(MaAnalyzeAPI.decode(bitmap, DecodeType.ALLCODE.getCodeType(), 8, false));
        }
    }

    public static ZxingDecoder getInstance() {
        return ZxingDecoder.InstanceHolder.get();
    }

}
