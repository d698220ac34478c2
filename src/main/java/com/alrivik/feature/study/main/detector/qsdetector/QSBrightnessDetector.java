/*
 * Watches downscaled camera frames for a scene that is too dark. Brightness statistics from
 * QSImageDetect are classified for each frame, and a dark verdict is held back until a duplicate
 * filter reports full. Any UNKNOWN frame clears the filter, so a dark run has to build up again.
 * Every processed frame dispatches a state, UNKNOWN included.
 */
package com.alrivik.feature.study.main.detector.qsdetector;

import androidx.annotation.NonNull;

import com.bririlin.elvelia.jni.QSFrameProcessCallback;
import com.bririlin.elvelia.jni.QSImageDetect;
import com.bririlin.elvelia.jni.QSStrategy;
import com.bririlin.elvelia.jni.ElveLiaFrame;
import com.bririlin.elvelia.jni.ElveLiaInfo;
import com.alrivik.feature.study.main.detector.ThreadManagerExecutor;
import com.ucweb.common.util.SystemUtil;

import app.context2.Logger2;
import app.camera6.DuplicateFilter;
import fps.DevicePerformance;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class QSBrightnessDetector extends BaseQsDetector {

    public enum BrightnessState {
        UNKNOWN,
        TOO_DARK,
        TOO_BRIGHT
    }

    private final DuplicateFilter<BrightnessState> stateFilter;

    public QSBrightnessDetector(@NonNull String name) {
        super(name, ThreadManagerExecutor.getInstance());
        ElveLiaInfo streamInfo = new ElveLiaInfo();
        streamInfo.maxSize = 400;
        streamInfo.streamName = "brightness";
        streamInfo.rotateMode = 3;
        streamInfo.paddingColor = 0;
        QSStrategy strategy = new QSStrategy();
        strategy.idealOnly = true;
        strategy.type = "time_limit";
        // Devices below performance level 3 sample every 700 ms instead of every 500 ms.
        strategy.minDuration = DevicePerformance.getPerformanceLevel() < 3 ? 700 : 500;
        registerStream(streamInfo, strategy);
        DuplicateFilter.Builder2<BrightnessState> filterBuilder = new DuplicateFilter.Builder2<>();
        filterBuilder.setChecker(new BrightnessStateEquality());
        filterBuilder.setIntervalMillis(1500L);
        filterBuilder.setMaxSize(2);
        stateFilter = filterBuilder.build();
    }

    private BrightnessState detectState(ElveLiaFrame frame) {

        ByteBuffer data = frame.byteBuffer;
        int width = frame.width;
        int height = frame.height;
        int stride = frame.widthStep;

        long start = System.currentTimeMillis();
        float[] params = QSImageDetect.calcBrightness(data, width, height, stride, 2, 78);

        //均值 归一化方差 尖度
        BrightnessState state;
        // A missing array or one with fewer than three values yields UNKNOWN.
        if (params == null || params.length < 3) {
            state = BrightnessState.UNKNOWN;
        } else {
            float m = params[0];
            float v = params[1];
            float k = params[2];

            if (m == -128) {
                // TOO_DARK needs all three conditions: mean under -50, variance under 50 and
                // kurtosis over 0.25; for example -60, 30 and 0.4 is dark, while -60, 70 and 0.4
                // is not.
                state = BrightnessState.UNKNOWN;
            } else if (m < -50 && v < 50 && k > 0.25) {
                state = BrightnessState.TOO_DARK;
            } else {
                state = BrightnessState.UNKNOWN;
            }
        }

        // Any UNKNOWN frame empties the filter, so the filter only accumulates an unbroken run of
        // TOO_DARK states.
        if (state == BrightnessState.UNKNOWN) {
            stateFilter.clear();
            return state;
        }
        stateFilter.offer(state);
        // Until the filter reports full, dark frames are reported as UNKNOWN.
        if (stateFilter.isFull()) {
            return state;
        } else {
            return BrightnessState.UNKNOWN;
        }
    }


    @Override
    public int close() {
        stateFilter.clear();
        return super.close();
    }

    @Override
    public boolean isModuleReady() {
        return true;
    }

    @Override
    public void refreshSessionId() {

    }

    @Override
    protected void onDestroy() {
        stateFilter.clear();
    }

    @Override
    public void onStreamFrame(final ElveLiaFrame frame, QSFrameProcessCallback callback) {
        // Empty frames are finished without dispatching anything.
        if (frame.byteBuffer == null || frame.byteBuffer.capacity() <= 0) {
            callback.finish(frame);
            return;
        }
        try {
            final BrightnessState state = detectState(frame);
            HashMap<String, Object> data = new HashMap<>();
            data.put("state", state);
            dispatchResult(data);
        } catch (Exception e) {
            Logger2.error("", e);
        } finally {
            // The frame is finished even when classification throws; in that case nothing is
            // dispatched.
            callback.finish(frame);
        }
    }

    @Override
    public int start() {
        // Returns 0 without starting the stream or clearing the filter when detection is
        // unsupported.
        if (!SystemUtil.isDetectionSupported()) {
            return 0;
        }
        stateFilter.clear();
        return super.start();
    }
}
