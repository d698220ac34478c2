/*
 * Decodes QR codes from YUV_420_888 camera frames. detect throttles to one frame per 800 ms unless
 * high frequency is on, repacks the image as NV21, reorders it with a rotate helper chosen by the
 * frame's rotation degrees, and runs mQRCodeDecoder. The frame map then goes to the frame callback
 * and the result, or null, to the listeners. onInit and onReset create and release the decoder
 * under mDecoderLock, which detect also holds while decoding, and FrameStats keeps the counters
 * the logs report.
 */
package dratatra;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;

import androidx.annotation.NonNull;

import com.bririlin.skcamera.analysis.DetectorProvider;

import com.bririlin.skcamera.analysis.DetectionResult;
import com.bririlin.skcamera.analysis.ImageFrame;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.detector.qsdetector.AlipayQRDetector;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResult;

import qrcode.jsapi.QrCodeResult;
import qrcode.jsapi.QrDetector;

import qrcodeimpl.QrDetectorImpl;

import app.context2.Logger2;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class QrFrameDetector extends AbstractQrDetector {

    @NonNull
    private final QrFrameDetector.FrameStats mInnerContext;
    /**
     * Guards mQRCodeDecoder, so onInit, onReset and detect never create, release and use it at the
     * same moment.
     */
    private final Object mDecoderLock = new Object();
    private final Context mContext;
    private boolean ENABLE_FRAME_LOG = false;
    private boolean mHighFrequency;
    /**
     * Null until onInit and again after onReset; while it is null, detect skips decoding and
     * passes null codes on.
     */
    private QrDetector mQRCodeDecoder;

    public QrFrameDetector(Context context) {
        super("yuv_qrcode");
        mContext = context;
        mInnerContext = new QrFrameDetector.FrameStats();
    }

    /**
     * Reverses the Y plane byte by byte and the chroma plane pair by pair, keeping the two bytes
     * of each pair in order. For w=4, h=2: len=8 and len2=12, Y bytes 0..7 come out as 7..0, and
     * chroma V0 U0 V1 U1 at 8..11 comes out as V1 U1 V0 U0.
     */
    private static byte[] rotate180(byte[] data, int width, int height) {
        int len = width * height;
        int len2 = len * 3 / 2;
        byte[] dataCopy = new byte[len2];
        int index = 0;
        for (int i = len - 1; i >= 0; i--) {
            dataCopy[index++] = data[i];
        }
        for (int i = len2 - 1; i >= len; i -= 2) {
            dataCopy[index++] = data[i - 1];
            dataCopy[index++] = data[i];
        }
        return dataCopy;
    }

    /**
     * Writes each source column, read top to bottom, as one output row, does the same for each V/U
     * column pair over the h/2 chroma rows, then reverses the whole buffer through rotate180. For
     * w=4, h=2 with Y rows abcd and efgh, the first pass gives aebfcgdh and the reverse gives
     * hdgcfbea.
     */
    public static byte[] rotate270(byte[] srcData, int w, int h) {
        byte[] targetData = new byte[w * h * 3 / 2];
        int i = 0;
        int wh = w * h;
        int uvHeight = 0;
        if (w != 0 || h != 0) {
            uvHeight = h >> 1; // uvHeight = height / 2
        }
        // 旋转Y
        int k = 0;
        for (i = 0; i < w; i++) {
            int nPos = 0;
            for (int j = 0; j < h; j++) {
                targetData[k] = srcData[nPos + i];
                k++;
                nPos += w;
            }
        }
        for (i = 0; i < w; i += 2) {
            int nPos = wh;
            for (int j = 0; j < uvHeight; j++) {
                targetData[k] = srcData[nPos + i];
                targetData[k + 1] = srcData[nPos + i + 1];
                k += 2;
                nPos += w;
            }
        }
        return rotate180(targetData, w, h);
    }

    /**
     * Each source column read bottom to top becomes one output row, so the result is h wide and w
     * tall. For w=4, h=2 with Y rows abcd and efgh, the output Y is eafbgchd.
     */
    public static byte[] rotate90(byte[] srcData, int w, int h) {
        byte[] targetData = new byte[w * h * 3 / 2];

        // 旋转Y
        int k = 0;
        for (int i = 0; i < w; i++) {
            for (int j = h - 1; j >= 0; j--) {
                targetData[k++] = srcData[j * w + i];
            }
        }
        // Chroma is filled backwards from the last byte, taking column pairs from the rightmost
        // inward and rows from the top down. Writing i and then i-1 at a falling k keeps the V/U
        // byte order within each pair.
        k = w * h * 3 / 2 - 1;
        for (int i = w - 1; i > 0; i -= 2) {
            for (int j = 0; j < h / 2; j++) {
                long pError = w * h + j * w + i;
                targetData[k--] = srcData[(int) pError];
                pError = w * h + j * w + i - 1;
                targetData[k--] = srcData[(int) pError];
            }
        }
        return targetData;
    }

    /**
     * Packs the three YUV_420_888 planes into one NV21 array: the full Y plane, then V and U
     * interleaved at half resolution. Strides are honoured, so row padding and pixel gaps in the
     * planes are dropped. Any other format throws IllegalArgumentException.
     */
    public static byte[] imageToNv21(Image image, boolean[] yBlank) {
        if (image.getFormat() != ImageFormat.YUV_420_888) {
            throw new IllegalArgumentException("Invalid image format");
        }

        int width = image.getWidth();
        int height = image.getHeight();

        ByteBuffer yBuffer = image.getPlanes()[0].getBuffer();
        ByteBuffer uBuffer = image.getPlanes()[1].getBuffer();
        ByteBuffer vBuffer = image.getPlanes()[2].getBuffer();

        // Y takes width*height bytes and chroma half as many; for 640x480 that is 307200 + 153600
        // = 460800.
        byte[] nv21 = new byte[(int) (width * height * 1.5f)];

        // Y plane
        int yStride = image.getPlanes()[0].getRowStride();
        int yPixelStride = image.getPlanes()[0].getPixelStride();
        int pos = 0;
        // Stays true only if every copied Y byte is zero, and goes out through yBlank[0] when the
        // caller passes a non-empty array.
        boolean blankY = true;
        for (int i = 0; i < height; i++) {
            int yBufferPos = i * yStride;
            for (int j = 0; j < width; j++) {
                nv21[pos] = yBuffer.get(yBufferPos + j * yPixelStride);
                blankY &= nv21[pos] == 0;
                pos++;
            }
        }
        if (yBlank != null && yBlank.length > 0) {
            yBlank[0] = blankY;
        }

        // UV plane
        int uvStride = image.getPlanes()[1].getRowStride();
        int uvPixelStride = image.getPlanes()[1].getPixelStride();
        int uvHeight = height / 2;
        int uvWidth = width / 2;
        for (int i = 0; i < uvHeight; i++) {
            int uvBufferPos = i * uvStride;
            for (int j = 0; j < uvWidth; j++) {
                int uvPixelPos = uvBufferPos + j * uvPixelStride;
                nv21[pos++] = vBuffer.get(uvPixelPos);
                nv21[pos++] = uBuffer.get(uvPixelPos);
            }
        }

        return nv21;
    }

    @Override
    public void detect(@NonNull ImageFrame frame, DetectionResult result) {
        // Counted before the throttle, so skipped frames are included in the total.
        mInnerContext.frameCount++;
        long start = System.currentTimeMillis();

        // With low frequency, a frame decoded at t=1000 ms sets lastDetectTime, a frame at 1500 ms
        // is skipped (500 < 800), and one at 1850 ms is decoded.
        if (!mHighFrequency && Math.abs(System.currentTimeMillis() - mInnerContext.lastDetectTime) < 800) {
            return;
        }
        if (mHighFrequency) {
            mInnerContext.highFrequencyCount++;
        }
        mInnerContext.lastDetectTime = System.currentTimeMillis();

        try {
            if (ENABLE_FRAME_LOG) {
                String.format(Locale.CHINA, "[%s] start detect %s frame", mName, mInnerContext.frameCount);
            }

            // A frame of another type throws ClassCastException here, which the catch below logs.
            camera.analysis.ImageFrame cameraFrame = (camera.analysis.ImageFrame) frame;
            Image image = cameraFrame.getImage();
            boolean[] yBlankPtr = new boolean[1];
            byte[] data = imageToNv21(image, yBlankPtr);
            int width = image.getWidth();
            int height = image.getHeight();
            // Rotations other than 90, 180 and 270 leave the data and the size unchanged.
            if (cameraFrame.getFrameInfo().getRotationDegrees() == 90) {
                data = rotate90(data, width, height);
                // A quarter turn swaps the dimensions. The 270 branch swaps them too.
                width = image.getHeight();
                height = image.getWidth();
            } else if (cameraFrame.getFrameInfo().getRotationDegrees() == 180) {
                data = rotate180(data, width, height);
            } else if (cameraFrame.getFrameInfo().getRotationDegrees() == 270) {
                data = rotate270(data, width, height);
                width = image.getHeight();
                height = image.getWidth();
            }
            final DrataTraResult.FrameImage yuvImage = new DrataTraResult.FrameImage(
                    data,
                    DrataTraResult.ImageFormat.NV21,
                    width,
                    height,
                    width,
                    0
            );
            // flipped carries the all-zero-Y flag from imageToNv21.
            yuvImage.flipped = yBlankPtr[0];

            Map<String, Object> fMap = new HashMap<>();

            fMap.put("frameId", mInnerContext.frameCount);
            fMap.put("image", yuvImage);

            QrCodeResult[] codes = null;
            synchronized (mDecoderLock) {
                if (mQRCodeDecoder != null) {
                    Rect rect = new Rect(0, 0, width, height);
                    Point point = new Point(width, height);
                    codes = ((QrDetectorImpl) mQRCodeDecoder).detect(data, rect, point, 0, 17, 1.0f);
                }
            }

            // A null return is handled below as a frame with no code.
            DrataTraResult qrResult = AlipayQRDetector.toDetectResult(codes, width, height);

            if (qrResult != null) {
                qrResult.imageData = yuvImage;

                fMap.put("cost", System.currentTimeMillis() - start);

                Map<String, Object> result1 = new HashMap<>();
                result1.put("qr_result", qrResult);
                fMap.put("qr_result", qrResult);
                // notifyFrame clears fMap after its callback returns; result1 is a separate map
                // and is not cleared.
                notifyFrame(fMap);
                notifyResult(result1);
            } else {
                mInnerContext.noResultCount++;
                notifyFrame(fMap);
                // Listeners are told about frames without a code too, with a null result.
                notifyResult(null);
                return;
            }

        } catch (Exception e) {
            // Any failure here, such as a wrong format, a failed cast or a decoder error, drops
            // the frame without any callback or listener call.
            Logger2.error("", e);
        } finally {
            // Also runs after the early return above. The first frame is always logged, later
            // frames at most once per FRAME_LOG_MIN_INTERVAL.
            if (mInnerContext.frameCount == 1) {
                // regular log for first frame
                ULog.i("qs_cm", String.format(Locale.CHINA, "[%s] detect finish first frame cost %d ms",
                        mName, System.currentTimeMillis() - start));
            } else {
                if (Math.abs(System.currentTimeMillis() - mInnerContext.lastLogTime) > FRAME_LOG_MIN_INTERVAL) {
                    mInnerContext.lastLogTime = System.currentTimeMillis();
                    ULog.i("cm_frame", String.format(Locale.CHINA, "[%s] finish detect %d frame use %d ms  [result:%d;high:%d;total:%d]",
                            mName,
                            mInnerContext.frameCount,
                            (System.currentTimeMillis() - start),
                            mInnerContext.noResultCount,
                            mInnerContext.highFrequencyCount,
                            mInnerContext.frameCount
                    ));
                } else if (ENABLE_FRAME_LOG) {
                    String.format(Locale.CHINA, "[%s] finish detect %d frame use %d ms  [result:%d;high:%d;total:%d]",
                            mName,
                            mInnerContext.frameCount,
                            (System.currentTimeMillis() - start),
                            mInnerContext.noResultCount,
                            mInnerContext.highFrequencyCount,
                            mInnerContext.frameCount
                    );
                }
            }
        }
    }

    @Override
    protected int onClose() {
        ULog.i("qs_cm", String.format(Locale.CHINA, "[%s] detect stop [result:%d;high:%d;total:%d]",
                mName,
                mInnerContext.noResultCount,
                mInnerContext.highFrequencyCount,
                mInnerContext.frameCount
        ));
        return 1;
    }

    /**
     * Releasing under mDecoderLock means a release cannot overlap a decode in detect; a later
     * onInit builds a fresh decoder.
     */
    @Override
    public void onReset() {
        synchronized (mDecoderLock) {
            if (mQRCodeDecoder != null) {
                ((QrDetectorImpl) mQRCodeDecoder).release();
                mQRCodeDecoder = null;
            }
        }
    }

    /**
     * Creates a decoder only when none exists, so repeated calls keep the same instance; it always
     * returns 1.
     */
    @Override
    public int onInit() {
        int result = 1;
        synchronized (mDecoderLock) {
            if (mQRCodeDecoder == null) {
                mQRCodeDecoder = new QrDetectorImpl();
                ((QrDetectorImpl)mQRCodeDecoder).init(mContext, null);
            }
        }
        return result;
    }

    @Override
    protected int onStart() {
        ULog.i("qs_cm", String.format(Locale.CHINA, "[%s] detect start", mName));
        mInnerContext.reset();
        return 1;
    }

    /**
     * Logs only when the state actually changes; detect reads the flag to bypass the 800 ms
     * throttle and to count highFrequencyCount.
     */
    public void enableHighFrequency() {
        if (!mHighFrequency) {
            ULog.i("qs_cm", String.format(Locale.CHINA, "[%s] increase detect frequency", mName));
        }
        mHighFrequency = true;
    }

    public void disableHighFrequency() {
        if (mHighFrequency) {
            ULog.i("qs_cm", String.format(Locale.CHINA, "[%s] reduce detect frequency", mName));
        }
        mHighFrequency = false;
    }

    @Override
    public void pause() {
        close();
    }

    @Override
    public void resume() {
        start();
    }

    private static class FrameStats {
        private long lastLogTime;
        private long lastDetectTime;
        private int frameCount;
        private int noResultCount;
        private int highFrequencyCount;

        public void reset() {
            frameCount = 0;
            lastDetectTime = 0;
            lastLogTime = 0;
            noResultCount = 0;
            highFrequencyCount = 0;
        }
    }

    private static final int LOW_FREQUENCY_INTERVAL = 800;
    /**
     * Minimum spacing in milliseconds between the periodic per-frame logs after the first frame.
     */
    private static final int FRAME_LOG_MIN_INTERVAL = 3_000;
}
