/*
 * Runs a document edge model on camera frames. The constructor registers one stream whose layout
 * depends on the module name. onStreamFrame copies each frame into a byte array, builds a
 * parameter map and calls WalleServiceProxy.runImageAlgo asynchronously. The callback turns
 * "edge_points" into QSMetaData for the render target, dispatches the raw result to listeners,
 * records timing in DetectSessionStats and finishes the frame. start refuses to run until the
 * module is ready.
 */
package com.alrivik.feature.study.main.detector.qsdetector;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.bririlin.elvelia.jni.QSFrameProcessCallback;
import com.bririlin.elvelia.jni.QSMetaData;
import com.bririlin.elvelia.jni.QSStrategy;
import com.bririlin.elvelia.jni.ElveLiaFrame;
import com.bririlin.elvelia.jni.ElveLiaInfo;
import com.alrivik.feature.study.main.detector.CameraInfoProvider;
import com.alrivik.feature.study.main.detector.DetectorExecutor;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import fps.DevicePerformance;
import log.util.ErrorLogger;
import scan.wama.WalleHelper;

/**
 * Walle模型检测服务
 * <p>
 * <p>
 *
 * @see BaseQsDetector
 */
public class EdgeDocDetector extends BaseQsDetector {
    /**
     * Used both as the detector name passed to super and as the module id for the readiness checks
     * and the algorithm calls.
     */
    private final String moduleName;

    private final CameraInfoProvider paramProvider;
    private final DetectSessionStats reporter;
    private final LifecycleOwner lifecycleOwner;

    /**
     * Set in the constructor and on refreshSessionId, and sent with every submitted frame as
     * "_session_id".
     */
    private String sessionId;


    public EdgeDocDetector(String moduleName, CameraInfoProvider paramProvider, LifecycleOwner lifecycleOwner) {
        super(moduleName, DetectorExecutor.getInstance());
        this.lifecycleOwner = lifecycleOwner;
        this.moduleName = moduleName;
        reporter = new DetectSessionStats(moduleName);
        QSStrategy strategy = new QSStrategy();
        strategy.idealOnly = true;
        strategy.type = "time_limit";
        // Example: performance level 2 gives 350 and level 3 or higher gives 250, so slower
        // devices get the larger time_limit value.
        strategy.minDuration = DevicePerformance.getPerformanceLevel() < 3 ? 350 : 250;
        ElveLiaInfo info;
        // The "realtime_docdet_2024" module gets input bounded by maxSize; any other module gets a
        // fixed 400×400 input with fixed padding.
        if (TextUtils.equals(moduleName, "realtime_docdet_2024")) {
            info = new ElveLiaInfo();
            info.maxSize = 400;
            info.streamName = "input_video";
            info.rotateMode = 3;
            info.paddingColor = 0;
        } else {
            info = new ElveLiaInfo();
            info.height = 400;
            info.width = 400;
            info.flowFixedPadding = 1;
            info.rotateMode = 3;
            info.needFixedPadding = 1;
            info.streamName = "input_video";
            info.paddingColor = 0;
        }
        registerStream(info, strategy);
        this.paramProvider = paramProvider;
        // Ensures sessionId is non-null before the first frame is processed.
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
        // Millisecond timestamp, so two refreshes within the same millisecond produce the same id.
        sessionId = String.valueOf(System.currentTimeMillis());
    }

    /**
     * Rewinds to position 0 and copies up to the buffer's limit; returns null for a null frame, a
     * missing buffer or a zero-capacity buffer.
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
        // Frames with no pixel data, or that arrive while the module is not ready, are finished at
        // once so the stream is not left waiting on them.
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
            // Runs after the copy whether or not it succeeded; the model only sees the copied
            // bytes, not the native buffer.
            frame.release();
        }

        Map<String, Object> param = new HashMap<>();
        param.put("_image", WalleServiceProxy.getInstance().wrapByteToMNNCVImage(data, width, height, 4, rowSize));
        WalleHelper.putImageSize(width, height, param);
        param.put("_session_id", sessionId);
        param.put("_fixed_height_offset", frame.fixedHeightOffset);
        param.put("_fixed_width_offset", frame.fixedWidthOffset);
        // Provider parameters are merged last, so they overwrite any built-in key with the same
        // name.
        CameraInfoProvider paramProviderTemp = paramProvider;
        if (paramProviderTemp != null) {
            Map<String, Object> additionalParams = paramProviderTemp.buildFrameParams(lifecycleOwner);
            if (additionalParams.size() > 0) {
                param.putAll(additionalParams);
            }
        }
        // preProcessCost covers the copy and the map building; startWalleTime marks the start of
        // the model call, and both go into the stats sample.
        long preProcessCost = System.currentTimeMillis() - processStartTime;
        long startWalleTime = System.currentTimeMillis();
        WalleServiceProxy.getInstance().runImageAlgo(moduleName, param, new ImageAlgoCallback() {
            @Override
            public void onData(String s, Map<String, Object> result, Map<String, String> talraNor) {
                Objects.toString(result.get("cost"));
                String walleProcessCost = talraNor.get("walle_process_cost");
                QSMetaData data = null;
                try {
                    // 任一边缘点为0时视为无效边缘
                    boolean hasZeroValue = false;
                    // Example: edge_points [0.1, 0.2, 0.0, 0.4] fills floatArray but sets
                    // hasZeroValue. The array is then dropped, so the render target receives
                    // metadata with a null floatArray. A missing or empty list leaves data null.
                    if (result.containsKey("edge_points")) {
                        List<Double> points = (List<Double>) result.get("edge_points");
                        if (points != null && points.size() > 0) {
                            data = QSMetaData.obtain();
                            data.floatArray = new float[points.size()];
                            for (int idx = 0; idx < points.size(); idx++) {
                                hasZeroValue |= points.get(idx).floatValue() == 0;
                                data.floatArray[idx] = points.get(idx).floatValue();
                            }
                        }
                    }

                    if (result.containsKey("cost")) {
                        Object costObj = result.get("cost");
                        if (costObj != null) {
                            String pyProcessCost = costObj.toString();
                            // The model's own "cost" is copied into the timing map as
                            // "python_process_cost" so that the stats sample includes it.
                            talraNor.put("python_process_cost", pyProcessCost);
                        }
                    }

                    if (hasZeroValue) {
                        data.floatArray = null;
                    }

                    // The render target must take what it needs during onDetectResult, because the
                    // metadata is recycled right after the call returns.
                    filterRender(data);
                    if (data != null) {
                        data.recycle();
                    }
                    // Listeners receive the unmodified model result, including the raw
                    // edge_points.
                    dispatchResult(result);
                } catch (Exception e) {
                    ErrorLogger.log("process walle result error", e);
                } finally {
                    // Runs even when result handling throws, so each successful callback records a
                    // sample and releases the frame back to the stream.
                    reporter.addSample(preProcessCost, System.currentTimeMillis() - startWalleTime, talraNor);
                    callback.finish(frame);
                }
            }

            @Override
            public void onError(String s, int i, String s1) {
                StudyLog.logError("QSWalle", "Walle Connect error code " + i + "  error msg : " + s1);
                // The error path records no stats sample; it only finishes the frame.
                callback.finish(frame);
            }
        });

    }

    @Override
    public int start() {
        if (!isModuleReady()) {
            Log.e("qs_walle", "Walle start error  because module not ready");
            // Returns -1 without starting; otherwise the base class return value is passed
            // through.
            return -1;
        }
        return super.start();
    }
}
