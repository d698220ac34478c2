/*
 * Runs one detection at a time on a bitmap, using a processor built from a downloaded
 * "topic_detect" model, and hands the outcome to an ObservableEmitter. detectTopic builds the
 * model lazily through initModel, replaces any pending callback, and feeds the image and rotation
 * to the processor. The "paiti_result" callback or onProcessorState turns the outcome into a
 * DetectResult and passes it to finish. All state is static and guarded by the TopicDetector class
 * monitor. finish schedules release after 15 seconds, and each new detectTopic cancels that, so an
 * idle processor gets destroyed.
 */
package com.alrivik.feature.study.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.SystemClock;
import android.webkit.ValueCallback;

import com.bririlin.quarkit.formats.proto.PaitiResultProto;
import com.alrivik.feature.dynamiclib.DynamicLibLoader;
import com.alrivik.upipe.processor.IProcessor;
import com.alrivik.upipe.processor.ScanProcessor;
import com.alrivik.brivanix.MNN.download.entry.DownloadData;
import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import translate.QuarkKitLoader;
import media.scan.LegacyUpipeProcessor;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicDetector {
    /**
     * Uptime when the current detection began; -1 while none is pending.
     */
    private static long startTime = -1;

    /**
     * At most one caller waits for a result; finish clears it after delivering once.
     */
    private static ValueCallback<DetectResult> pendingCallback = null;
    private static IProcessor<Map<String, Object>> detector;
    /**
     * Volatile, and also written only under the class lock; false makes the next initModel rebuild
     * the processor.
     */
    private static volatile boolean modelReady = false;

    /**
     * Posted with a delay so the model is destroyed after inactivity.
     */
    private static final Runnable timeoutTask = TopicDetector::release;

    /**
     * Only TIMEOUT and ERROR produce a result, as codes -10 and -11; other states are ignored.
     */
    public static void onProcessorState(IProcessor.STATE state) {
        if (state == IProcessor.STATE.TIMEOUT) {
            DetectResult result = new DetectResult(true);
            result.resultCode = -10;
            finish(result);
        } else if (state == IProcessor.STATE.ERROR) {
            DetectResult result = new DetectResult(true);
            result.resultCode = -11;
            finish(result);
        }
    }

    public static void detectTopic(int pageIndex, Bitmap inputBitmap, ObservableEmitter emitter) {
        // The callback is created outside the lock; everything after it runs while holding the
        // class monitor, which the static synchronized methods share.
        WamaDetectValueCallback callback = new WamaDetectValueCallback(emitter);
        synchronized (TopicDetector.class) {
            // Cancels any pending idle release first, so the processor cannot be destroyed while
            // this detection runs.
            ThreadManager.removeRunnable(timeoutTask);
            initModel();
            // A still-pending earlier caller is answered directly with -777 and success false,
            // bypassing finish, so it gets no timing fields.
            if (pendingCallback != null) {
                DetectResult result = new DetectResult(false);
                result.resultCode = -777;
                pendingCallback.onReceiveValue(result);
            }
            pendingCallback = callback;
            startTime = SystemClock.uptimeMillis();

            // The detector stays null until the model has been downloaded and built; the caller
            // then gets -1 at once.
            if (detector == null) {
                DetectResult result = new DetectResult(false);
                result.resultCode = -1;
                finish(result);
                return;
            }
            // The packets of one detection: the image and its rotation. GUESS: the stream names.
            Map<String, Object> handler = new HashMap<>();
            handler.put("input_image", inputBitmap);
            handler.put("rotation", pageIndex);
            ((ScanProcessor) detector).process(handler);
        }
    }

    /**
     * Replaces any queued release with one at the given delay in milliseconds.
     */
    public static synchronized void scheduleTimeout(long delay) {
        ThreadManager.removeRunnable(timeoutTask);
        ThreadManager.postDelayed(1, timeoutTask, delay);
    }

    /**
     * Does nothing once modelReady is set. Otherwise it either starts a model download and
     * returns, or builds the processor and registers its result callback.
     */
    public static synchronized void initModel() {
        if (!modelReady) {
            long beginTime = SystemClock.uptimeMillis();
            DownloadData.ModelInfo modelInfo = MNNDownloadManager.getInstance().getReadyModelInfo("topic_detect", true);
            // If no model is ready yet, a download is requested and modelReady stays false, so a
            // later call retries.
            if (modelInfo == null) {
                DynamicLibLoader.LibInfo libInfo = QuarkKitLoader.libInfo;
                MNNDownloadManager.getInstance().prepareModel("topic_detect");
                return;
            }
            String modelFile = modelInfo.getFilePath();
            boolean modelExists = new File(modelInfo.getFilePath()).exists();
            Context context = AppContextHolder.getContext();
            String modelPath = modelInfo.save_path;
            String weightFile = modelInfo.fileName;
            ValueCallback<PaitiResultProto.PaitiResult> paiTopicCallback = result -> {
                DetectResult detectResult;
                // A null proto result finishes with code -100.
                if (result == null) {
                    detectResult = new DetectResult(true);
                    detectResult.resultCode = -100;
                    finish(detectResult);
                    return;
                }
                // The edge points come as a flat x,y list.
                List<Float> paitiPointList = result.getEdgePointsList();
                // At least four floats (two points) in an even count are required. Otherwise the
                // proto's own code is reported without points, with success false.
                if (paitiPointList == null || paitiPointList.size() < 4 || paitiPointList.size() % 2 != 0) {
                    detectResult = new DetectResult(false);
                    detectResult.resultCode = result.getResultCode();
                    finish(detectResult);
                    return;
                }
                // Pairs are folded into points. For example, [10,20,30,40,50,60,70,80] yields
                // (10,20), (30,40), (50,60) and (70,80).
                PointF[] points = new PointF[paitiPointList.size() / 2];
                for (int i = 0; i < paitiPointList.size(); i += 2) {
                    points[i / 2] = new PointF(paitiPointList.get(i), paitiPointList.get(i + 1));
                }
                DetectResult result2 =  new DetectResult(true);
                result2.resultCode = result.getResultCode();
                result2.points = points;
                finish(result2);
            };
            UnusedProcessorCallback processorCallback = new UnusedProcessorCallback();
            DynamicLibLoader.LibInfo libInfo = QuarkKitLoader.libInfo;
            LegacyUpipeProcessor mainProcessor =
                    new LegacyUpipeProcessor(context).withGraphInfo(modelPath, weightFile);
            mainProcessor.addCallback("paiti_result", paiTopicCallback, PaitiResultProto.PaitiResult.class);
            // The processor is given a 1000 ms timeout before being built.
            detector = ((LegacyUpipeProcessor) ((LegacyUpipeProcessor) mainProcessor.setPipeCallback(processorCallback))
                    .setTimeout(1000L)).build();
            modelReady = true;
            long detectModelInitTime;
            if (beginTime >= 0) {
                detectModelInitTime = SystemClock.uptimeMillis() - beginTime;
            } else {
                detectModelInitTime = -1;
            }
        }
    }

    /**
     * Each result re-arms the 15-second idle release, even when no caller is waiting.
     */
    private static synchronized void finish(DetectResult r) {
        ThreadManager.removeRunnable(timeoutTask);
        ThreadManager.postDelayed(1, timeoutTask, 15000L);

        // A result that arrives after its caller was answered or superseded is dropped.
        if (pendingCallback == null) {
            return;
        }
        long endTime = SystemClock.uptimeMillis();
        long totalCost;
        // totalTime is the elapsed time only on success and -1 otherwise, while costTime always
        // holds the elapsed time. For example, a start at 1000 and an end at 1350 give costTime
        // 350.
        if (r.success) {
            totalCost = endTime - startTime;
        } else {
            totalCost = -1L;
        }
        r.totalTime = totalCost;
        r.costTime = (endTime - startTime);
        pendingCallback.onReceiveValue(r);
        // Resetting here lets the next detectTopic start cleanly.
        startTime = -1;
        pendingCallback = null;
    }

    public static synchronized void release() {
        // Clearing the flag forces initModel to build a new processor on the next detection.
        modelReady = false;
        if (detector != null) {
            ((ScanProcessor) detector).destroy();
        }
    }

    static class DetectResult {
        /**
         * -999 stays as the code when no path assigns one.
         */
        public int resultCode = -999;
        public PointF[] points;
        public long totalTime;
        public long costTime;
        public final boolean success;

        public DetectResult(boolean success) {
            this.success = success;
        }
    }

}
