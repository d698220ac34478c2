/*
 * Decodes QR codes and barcodes from camera stream frames and reports the results to listeners.
 * start() creates and initialises the native detector under a shared lock. onStreamFrame() then
 * copies each frame's RGBA bytes, extracts a one-byte-per-pixel buffer and calls decodeFrame().
 * decodeFrame() turns the raw results into a normalised DrataTraResult through toDetectResult(),
 * and a duplicate filter decides when a result is dispatched. close() detaches the detector under
 * the same lock and releases it on a background thread, so later frames decode to null.
 */
package com.alrivik.feature.study.main.detector.qsdetector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.elvelia.jni.QSFrameProcessCallback;
import com.bririlin.elvelia.jni.QSImageDetect;
import com.bririlin.elvelia.jni.QSStrategy;
import com.bririlin.elvelia.jni.ElveLiaFrame;
import com.bririlin.elvelia.jni.ElveLiaInfo;
import com.alrivik.feature.study.main.detector.QrPerfSampler;
import com.alrivik.feature.study.main.detector.ThreadManagerExecutor;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.camera6.DuplicateFilter;
import qrcode.jsapi.QrCodeResult;
import qrcode.jsapi.QrDetector;
import qrcode.jsapi.QrDetectorManager;
import qrcodeimpl.QrDetectorImpl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Objects;

public class AlipayQRDetector extends BaseQsDetector {

    /**
     * Maps raw detector results to a DrataTraResult whose bounds are fractions of the image size;
     * a null array or a non-positive width or height gives null, and an empty array gives a result
     * with no items.
     */
    @Nullable
    public static DrataTraResult toDetectResult(@Nullable final QrCodeResult[] results, int imageWidth, int imageHeight) {
        if (results == null || imageWidth <= 0 || imageHeight <= 0) {
            return null;
        }
        DrataTraResult result = new DrataTraResult();
        result.imageWidth = imageWidth;
        result.imageHeight = imageHeight;
        for (QrCodeResult qrCodeResult : results) {
            DrataTraResultItem item = new DrataTraResultItem();
            item.text = qrCodeResult.text;
            // Format 1 is taken as a 2D code; any other value becomes ONE_BAR.
            item.type = qrCodeResult.format ==
                    1 ? DrataTraResultItem.QRCodeType.QR_BAR : DrataTraResultItem.QRCodeType.ONE_BAR;
            // The first four corner values are divided by width, height, width and height in turn;
            // for a 640x480 frame, corner values 64 and 120 become 0.1 and 0.25.
            float[] bounds = new float[4];
            bounds[0] = qrCodeResult.cornerPoints[0] / (float) imageWidth;
            bounds[1] = qrCodeResult.cornerPoints[1] / (float) imageHeight;
            bounds[2] = qrCodeResult.cornerPoints[2] / (float) imageWidth;
            bounds[3] = qrCodeResult.cornerPoints[3] / (float) imageHeight;
            item.bounds = bounds;
            int[] xCoords = qrCodeResult.xCoords;
            int x0 = xCoords[0];
            int x1 = xCoords[1];
            int x2 = xCoords[2];
            int x3 = xCoords[3];
            int[] yCoords = qrCodeResult.yCoords;
            int y0 = yCoords[0];
            int y1 = yCoords[1];
            int y2 = yCoords[2];
            int y3 = yCoords[3];
            result.items.add(item);
        }
        return result;
    }

    /**
     * Created in start() and cleared in close(); it is only read or written while holding lock.
     */
    private QrDetector decoder;

    private final Object lock = new Object();

    private final DuplicateFilter<DrataTraResult> resultFilter;

    private final DetectSessionStats statRecorder = new DetectSessionStats("alipay_decoder");

    /**
     * Reused target for the one-byte-per-pixel image, reallocated whenever width*height changes;
     * also guarded by lock.
     */
    private byte[] pixelBuffer;

    public AlipayQRDetector() {
        super("alipay_decoder", ThreadManagerExecutor.getInstance());
        ElveLiaInfo streamInfo = new ElveLiaInfo();
        streamInfo.streamName = "alipay_qrcode";
        streamInfo.rotateMode = 3;
        QSStrategy strategy = new QSStrategy();
        strategy.minDuration = 100;
        strategy.idealOnly = true;
        registerStream(streamInfo, strategy);

        // Results are compared by their texts; a result is dispatched only when the filter reports
        // full after an offer.
        DuplicateFilter.Builder2<DrataTraResult> filterBuilder = new DuplicateFilter.Builder2<>();
        filterBuilder.setChecker(new DrataTraResultEquality());
        filterBuilder.setMaxSize(2);
        this.resultFilter = filterBuilder.build();
    }

    @Override
    public int close() {
        resultFilter.clear();
        // Taking the lock waits for any detect() call in progress, so the detector is not released
        // while a frame is being decoded.
        synchronized (lock) {
            if (decoder != null) {
                QrDetector decoderRef = decoder;
                decoder = null;
                pixelBuffer = null;
                // The release runs on a ThreadManager thread, outside the lock, through a local
                // reference because the field is already null.
                ThreadManager.execute(new DecoderReleaseTask(decoderRef));
            }
        }
        return super.close();
    }

    @Override
    public boolean isModuleReady() {
        return true;
    }

    @Override
    public void refreshSessionId() {

    }

    /**
     * Decodes a single-channel buffer over the whole frame; returns null when the detector is
     * absent (not started or already closed), when nothing is found, or when detection throws, in
     * which case the exception is logged.
     */
    public DrataTraResult decodeFrame(@NonNull byte[] data, int width, int height, final int qrdRotation) {
        QrCodeResult[] qrCodeResults = null;

        try {
            synchronized (lock) {
                if (decoder != null) {
                    Rect rect = new Rect(0, 0, width, height);
                    Point point = new Point(width, height);
                    qrCodeResults = ((QrDetectorImpl) decoder).detect(data, rect, point, qrdRotation, 17, 1.0f);
                }
            }
            return toDetectResult(qrCodeResults, width, height);
        } catch (Exception e) {
            Logger2.error("process walle result error", e);
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        statRecorder.flush();
    }

    /**
     * Frame counter sent to listeners as frameId; reset by start() and resume().
     */
    private int frameCount;

    @Override
    public void onStreamFrame(ElveLiaFrame frame, QSFrameProcessCallback callback) {
        // Listeners receive frameId on every path, including the early exits, so each frame is
        // reported.
        frameCount++;
        HashMap<String, Object> data = new HashMap<>();
        data.put("frameId", frameCount);
        int frameWidth = frame.width;
        Objects.toString(frame.byteBuffer);
        if (frame.byteBuffer == null || frame.byteBuffer.capacity() <= 0) {
            callback.finish(frame);
            notifyListener(data);
            return;
        }
        final long start = System.currentTimeMillis();
        final int imageWidth = frame.width;
        final int imageHeight = frame.height;
        final int width = imageWidth;
        final int height = imageHeight;
        final int stride = frame.widthStep;
        boolean[] flipFlag = new boolean[1];
        byte[] bitmapData;
        byte[] pixelData;
        try {
            ((Buffer) frame.byteBuffer).position(0);
            // Position is reset to 0 before and after the copy so getPixelData reads the frame
            // from its start; the copy goes into a fresh array each frame because that array
            // becomes the FrameImage handed to listeners and stored on the result.
            ByteBuffer buffer2 = frame.byteBuffer;
            if (buffer2 != null && buffer2.capacity() != 0) {
                ((Buffer) buffer2).position(0);
                byte[] tmp = new byte[buffer2.remaining()];
                buffer2.get(tmp);
                bitmapData = tmp;
            } else {
                bitmapData = null;
            }
            ((Buffer) frame.byteBuffer).position(0);
            synchronized (lock) {
                // One byte per pixel: a 640x480 frame needs 307200 bytes, and the array is reused
                // while the frame size stays the same.
                if (pixelBuffer == null || pixelBuffer.length != frame.width * frame.height) {
                    pixelBuffer = new byte[frame.width * frame.height];
                }
                pixelData = pixelBuffer;
            }
            // Fills pixelData from the RGBA buffer using the row stride and writes whether the
            // image is flipped into flipFlag[0].
            boolean pixelResult = QSImageDetect.getPixelData(frame.byteBuffer,
                    width,
                    height,
                    stride,
                    pixelData,
                    Bitmap.Config.ARGB_8888,
                    flipFlag);
            // Either failure becomes an exception, so the catch below finishes the frame and
            // notifies listeners once.
            if (!pixelResult || bitmapData == null) {
                throw new RuntimeException("get pixel data error");
            }
        } catch (Exception e) {
            Log.e("alipay_decoder", "walle frame 2 byte error");
            callback.finish(frame);
            notifyListener(data);
            return;
        } finally {
            // Runs on the success path and on the early return from the catch, so the frame is
            // released on both paths before decoding starts.
            frame.release();
        }

        final long callStart = System.currentTimeMillis();
        long preCost = 0;
        DrataTraResult result = null;
        try {
            DrataTraResult.FrameImage rgbImage = new DrataTraResult.FrameImage(bitmapData, DrataTraResult.ImageFormat.RGBA_8888, width, height, stride, 0);
            rgbImage.flipped = flipFlag[0];
            data.put("image", rgbImage);
            // preCost covers the copy and the pixel extraction, measured from the start of this
            // method.
            preCost = System.currentTimeMillis() - start;

            // the decoder works on the single-channel buffer as laid out, with no rotation
            result = decodeFrame(pixelData, width, height, 0);
            // With no result, listeners still receive frameId and the image, and a null dispatch
            // is sent.
            if (result == null) {
                notifyListener(data);
                dispatchResult(null);
                return;
            }
            result.imageData = rgbImage;
            long callSandAt = System.currentTimeMillis();
            final long detectCost = callSandAt - callStart;
            QrPerfSampler.reportPerf(result, detectCost);
            DrataTraResult finalResult = result;
            resultFilter.offer(finalResult);
            resultFilter.isFull();
            // show becomes true only once the filter reports full; until then listeners get the
            // image and cost without qr_result, and null is dispatched.
            boolean show = resultFilter.isFull();
            data.put("cost", detectCost);
            if (show) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("qr_result", finalResult);
                data.put("qr_result", finalResult);
                notifyListener(data);

                map.toString();
                // The dispatched map carries only qr_result, while listeners got the same result
                // together with frameId, image and cost.
                dispatchResult(map);
            } else {
                notifyListener(data);
                dispatchResult(null);
            }
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            // Statistics are recorded only for frames that decoded to a non-null result;
            // callback.finish runs on every path below the early checks, including the return for
            // a null result.
            if (result != null) {
                statRecorder.addSample(preCost, System.currentTimeMillis() - callStart, null);
            }
            callback.finish(frame);
        }
    }

    @Override
    public int pause() {
        return super.pause();
    }

    @Override
    public int resume() {
        frameCount = 0;
        return super.resume();
    }

    @Override
    public int start() {
        // Clearing the filter stops results from an earlier session counting toward the next
        // dispatch.
        resultFilter.clear();
        QrDetectorManager.prepareEnv();
        // The detector is created only once; calling start() again without close() keeps the
        // existing one.
        synchronized (lock) {
            if (decoder == null) {
                decoder = QrDetectorManager.createDetector();
                Context ctx = AppContextHolder.getContext();
                ((QrDetectorImpl) decoder).init(ctx, null);
            }
        }
        frameCount = 0;
        return super.start();
    }
}
