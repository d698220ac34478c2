/*
 * Runs a classification model on a padded 400×400 stream named "common_classify_stream" and
 * forwards each raw model result to the registered DetectionListeners. Frames are copied to bytes,
 * wrapped and sent to WalleServiceProxy.runImageAlgo; the callback adds the model cost to the
 * timing map, records a stats sample and finishes the frame. Unlike the other detectors, it sends
 * no session id, does no rendering, and runs its work through ThreadManagerExecutor rather than
 * the shared DetectorExecutor.
 */
package com.alrivik.feature.study.main.detector.qsdetector;

import android.util.Log;

import com.bririlin.elvelia.jni.QSFrameProcessCallback;
import com.bririlin.elvelia.jni.QSStrategy;
import com.bririlin.elvelia.jni.ElveLiaFrame;
import com.bririlin.elvelia.jni.ElveLiaInfo;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

import fps.DevicePerformance;
import log.util.ErrorLogger;
import scan.wama.WalleHelper;

/**
 * Walle模型检测服务
 * @see BaseQsDetector
 */
public class RealtimeClassifyDetector extends BaseQsDetector {
    private final String moduleName;

    private final DetectSessionStats reporter;

    public RealtimeClassifyDetector() {
        // The module name doubles as the detector name, and work is posted to ThreadManager.
        super("realtime_classify", new ThreadManagerExecutor());
        moduleName = "realtime_classify";
        reporter = new DetectSessionStats(moduleName);
        QSStrategy strategy = new QSStrategy();
        strategy.idealOnly = true;
        strategy.type = "time_limit";
        // Example: performance level 4 or higher gives 1000, and level 3 or lower gives 2000, so
        // weaker devices use the larger time_limit value.
        strategy.minDuration = DevicePerformance.getPerformanceLevel() >= 4 ? 1000 : 2000;
        ElveLiaInfo info = new ElveLiaInfo();
        info.width = 400;
        info.height = 400;
        info.flowFixedPadding = 1;
        info.rotateMode = 3;
        info.needFixedPadding = 1;
        info.streamName = "common_classify_stream";
        info.paddingColor = 0;
        registerStream(info, strategy);
        refreshSessionId();
    }

    @Override
    public int close() {
        // Stats are flushed before the base close; onDestroy flushes them as well.
        reporter.flush();
        return super.close();
    }

    @Override
    public boolean isModuleReady() {
        return WalleServiceProxy.getInstance().moduleReady(moduleName);
    }

    @Override
    public void refreshSessionId() {
        String.valueOf(System.currentTimeMillis());
    }

    /**
     * Rewinds to position 0 and copies up to the limit; returns null when the frame or its buffer
     * is missing or has zero capacity.
     */
    public byte[] frameToBytes(ElveLiaFrame frame) {
        if (frame == null || frame.byteBuffer == null || frame.byteBuffer.capacity() == 0) {
            return null;
        }
        frame.byteBuffer.position(0);
        byte[] data = new byte[frame.byteBuffer.remaining()];
        // 安全地获取数据
        frame.byteBuffer.get(data);
        return data;
    }

    @Override
    protected void onDestroy() {
        reporter.flush();
    }

    @Override
    public void onStreamFrame(ElveLiaFrame frame, QSFrameProcessCallback callback) {
        // Frames without data, or arriving while the module is not ready, are finished
        // immediately.
        if (frame.byteBuffer == null || frame.byteBuffer.capacity() <= 0
                || !WalleServiceProxy.getInstance().moduleReady(moduleName)) {
            callback.finish(frame);
            return;
        }

        long processStartTime = System.currentTimeMillis();
        int width = frame.width;
        int height = frame.height;
        int rowSize = frame.widthStep;
        byte[] data = null;
        try {
            data = frameToBytes(frame);
        } catch (Exception e) {
            Log.e("QSWalle", "walle frame 2 byte error");
            callback.finish(frame);
            return;
        } finally {
            // Runs after the copy attempt in both cases; the model only sees the copied array.
            frame.release();
        }

        Map<String, Object> param = new HashMap<>();
        param.put("_image", WalleServiceProxy.getInstance().wrapByteToMNNCVImage(data, width, height, 4, rowSize));
        param.put("_format", 0);
        WalleHelper.putImageSize(width, height, param);
        // preProcessCost covers the copy and the map building; the model time is measured from
        // startWalleTime to the callback.
        long preProcessCost = System.currentTimeMillis() - processStartTime;
        long startWalleTime = System.currentTimeMillis();
        WalleServiceProxy.getInstance().runImageAlgo(moduleName, param, new ImageAlgoCallback() {
            @Override
            public void onData(String s, Map<String, Object> result, Map<String, String> talraNor) {
                Objects.toString(result.get("cost"));
                String walleProcessCost = talraNor.get("walle_process_cost");
                try {
                    if (result.containsKey("cost")) {
                        Object costObj = result.get("cost");
                        if (costObj != null) {
                            String pyProcessCost = costObj.toString();
                            // The model-reported cost is stored as "python_process_cost" so that
                            // it goes into the stats sample.
                            talraNor.put("python_process_cost", pyProcessCost);
                        }
                    }

                    // Listeners receive the unmodified result map.
                    dispatchResult(result);
                } catch (Exception e) {
                    ErrorLogger.log("process walle result error", e);
                } finally {
                    // Runs even if dispatch throws, so each successful callback records a sample
                    // and finishes the frame.
                    reporter.addSample(preProcessCost, System.currentTimeMillis() - startWalleTime, talraNor);
                    callback.finish(frame);
                }
            }

            @Override
            public void onError(String s, int i, String s1) {
                Log.e("QSWalle", "Walle Connect error code " + i + "  error msg : " + s1);
                // The error path only finishes the frame; no sample is recorded.
                callback.finish(frame);
            }
        });

    }

    @Override
    public int start() {
        if (!isModuleReady()) {
            ULog.e("qs_walle", "Walle start error  because module not ready");
            return -1;
        }
        // A new stats session id is generated only after the readiness check passes, once per
        // successful start.
        reporter.generateSessionId();
        return super.start();
    }

    /**
     * Adapts ThreadManager.post to the Executor interface the base detector expects.
     */
    private static class ThreadManagerExecutor implements Executor {
        @Override
        public void execute(Runnable command) {
            ThreadManager.post(command);
        }
    }
}
