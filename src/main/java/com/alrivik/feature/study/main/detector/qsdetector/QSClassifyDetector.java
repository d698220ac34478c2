/*
 * Classifies sampled camera frames through an image-algorithm module and dispatches whether the
 * scene holds text. Frames scaled to at most 640 arrive no more often than every 2000 ms. Each one
 * is copied to bytes, released, wrapped with session and threshold parameters, and sent to the
 * module asynchronously. The callback maps label 1 to TEXT and everything else to UNKNOWN, records
 * timing statistics and only then finishes the frame. Module readiness is checked in start() and
 * again on every frame.
 */
package com.alrivik.feature.study.main.detector.qsdetector;

import android.util.Log;

import com.bririlin.elvelia.jni.QSFrameProcessCallback;
import com.bririlin.elvelia.jni.QSStrategy;
import com.bririlin.elvelia.jni.ElveLiaFrame;
import com.bririlin.elvelia.jni.ElveLiaInfo;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;
import com.ucweb.common.util.thread.ThreadManager;

import log.util.ErrorLogger;
import app.util5.StringUtils2;
import scan.wama.WalleHelper;

import java.nio.Buffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * 图像分类，目前分图像分支为人脸，文本，其它，
 * 只关注文本
 */
public class QSClassifyDetector extends BaseQsDetector {

    public enum Classify {
        FACE("face"),
        TEXT("text"),
        FORM("form"),
        DOUBLE_PAGE_A3("double_page"),
        UNKNOWN("unknown");

        private final String mName;

        Classify(String name) {
            this.mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    /**
     * Read once when the class loads; makes _debug 1 in dev releases.
     */
    private static boolean devRelease = ReleaseConfig.isDevRelease();

    private final String moduleName;

    /**
     * Millisecond timestamp string, set in the constructor and replaced on each
     * refreshSessionId().
     */
    private String sessionId;

    private final DetectSessionStats statRecorder;

    private final int maxDurationMs;

    public QSClassifyDetector() {
        // The executor hands each task to ThreadManager rather than running it on the calling
        // thread.
        super("pic_have_word", new DirectExecutor());
        moduleName = "pic_have_word";
        statRecorder = new DetectSessionStats(moduleName);
        ElveLiaInfo info = new ElveLiaInfo();
        info.streamName = "640_scale";
        info.maxSize = 640;
        info.paddingColor = 0;
        QSStrategy strategy = new QSStrategy();
        strategy.idealOnly = true;
        strategy.type = "time_limit";
        strategy.minDuration = 2000;
        registerStream(info, strategy);

        // The duration limit comes from the parameter config service, with 1001 ms as the default.
        String str = CMSService.getInstance().getParamConfig("cms_classify_statble_max_duration_time", null);
        int maxSampleDurationMs = StringUtils2.parseIntOrDefault(str, 1001);
        maxDurationMs = maxSampleDurationMs;
        refreshSessionId();
    }

    @Override
    public int close() {
        return super.close();
    }

    @Override
    public boolean isModuleReady() {
        return WalleServiceProxy.getInstance().moduleReady(moduleName);
    }

    @Override
    public void refreshSessionId() {
        sessionId = String.valueOf(System.currentTimeMillis());
    }

    /**
     * Copies the whole buffer from position 0 and leaves the position at the end; a null frame, a
     * null buffer or zero capacity gives null.
     */
    public byte[] frameToBytes(ElveLiaFrame frame) {
        if (frame != null && frame.byteBuffer != null && frame.byteBuffer.capacity() != 0) {
            ((Buffer) frame.byteBuffer).position(0);
            byte[] bytes = new byte[frame.byteBuffer.remaining()];
            frame.byteBuffer.get(bytes);
            return bytes;
        }
        return null;
    }

    /**
     * Flushes statistics, then sends one custom stat event whose face and self ratios are fixed at
     * 0.
     */
    @Override
    protected void onDestroy() {
        statRecorder.flush();
        HashMap<String, String> statParams = new HashMap<>();
        statParams.put("ev_ct", "visual");
        statParams.put("face_r", String.valueOf(0L));
        statParams.put("self_r", String.valueOf(0L));
        StatAgent.onCustomEvent(null, 19999, "common_real_time_query", null, null, null, statParams);
    }

    @Override
    public void onStreamFrame(final ElveLiaFrame frame, final QSFrameProcessCallback callback) {
        if (frame.byteBuffer == null || frame.byteBuffer.capacity() <= 0) {
            callback.finish(frame);
            return;
        }

        // A frame that arrives while the module is not ready is finished without being sent.
        WalleServiceProxy proxy = WalleServiceProxy.getInstance();
        boolean isModuleReady = proxy.moduleReady(moduleName);
        if (!isModuleReady) {
            callback.finish(frame);
            return;
        }

        final long callStart = System.currentTimeMillis();
        final int imageWidth = frame.width;
        final int imageHeight = frame.height;
        final int width = imageWidth;
        final int height = imageHeight;
        final int stride = frame.widthStep;
        final int format = 4;

        final byte[] data;
        try {
            data = frameToBytes(frame);
        } catch (Exception e) {
            Log.e("QSWalle", "walle frame 2 byte error");
            callback.finish(frame);
            return;
        } finally {
            // The frame is released as soon as its bytes are copied, even when copying fails; from
            // here on only data is used.
            frame.release();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("_image",
                WalleServiceProxy.getInstance().wrapByteToMNNCVImage(data, width, height, format, stride));
        params.put("_format", 0);
        params.put("_session_id", sessionId);
        params.put("_debug", devRelease ? 1 : 0);
        // Sent in seconds: the default 1001 ms becomes 1.001.
        params.put("_time_range", maxDurationMs / 1000F);
        params.put("_wh_thres_1", 0.3f);
        params.put("_wh_thres_2", 1.15f);
        WalleHelper.putImageSize(width, height, params);
        // preCost covers the copy and parameter building since callStart.
        final long preCost = System.currentTimeMillis() - callStart;
        final long callSandAt = System.currentTimeMillis();
        WalleServiceProxy.getInstance().runImageAlgo(moduleName, params, new ImageAlgoCallback() {
            @Override
            public void onData(String tag, Map<String, Object> result, Map<String, String> statMap) {
                QSClassifyDetector that = QSClassifyDetector.this;
                String cost = Objects.toString(result.get("cost"));
                String walleProcessCost = statMap.get("walle_process_cost");
                try {
                    Classify classify = Classify.UNKNOWN;
                    // The label is cast to int, so a non-Integer value throws and is logged by the
                    // catch below, and nothing is dispatched.
                    if (result.containsKey("label") && (int) result.get("label") == 1) {
                        classify = Classify.TEXT;
                    }

                    // The module's own cost is copied into statMap before the sample is recorded.
                    if (result.containsKey("cost") && result.get("cost") != null) {
                        statMap.put("python_process_cost", result.get("cost").toString());
                    }
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("classify", classify);
                    classify.getName();
                    that.dispatchResult(data);
                } catch (Exception e) {
                    ErrorLogger.log("process walle result error", e);
                } finally {
                    // Statistics and finish run in finally, so the frame is finished whether or
                    // not the dispatch succeeds.
                    statRecorder.addSample(preCost, System.currentTimeMillis() - callSandAt, statMap);
                    callback.finish(frame);
                }
            }

            // On error only the frame is finished: no result is dispatched and no sample is
            // recorded.
            @Override
            public void onError(String s, int code, String msg) {
                StudyLog.logError("QSWalle", "Walle Connect error code " + code + "  error msg : " + msg);
                callback.finish(frame);
            }
        });

    }

    @Override
    public int start() {
        // Returns -1 without starting when the module is not ready.
        if (!isModuleReady()) {
            Log.e("qs_walle", "Walle start error  because module not ready");
            return -1;
        }
        return super.start();
    }

    private static class DirectExecutor implements Executor {

        @Override
        public void execute(Runnable command) {
            ThreadManager.execute(command);
        }
    }
}
