/*
 * Connects a named native detector to Java. doInit creates the native instance from the detector
 * name and keeps its handle in the inherited mNative. The stream, state and render-data methods
 * call into native code only while that handle is non-zero; otherwise they return 0 or ERROR.
 * Frames arriving through onStreamFrameNative are handed to the frame executor, where the
 * subclass's onStreamFrame handles them with the supplied callback.
 */
package com.bririlin.elvelia.jni;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * 在 Java 层处理流帧的检测器，帧回调在 mFrameExecutor 上执行
 */
@Keep
public abstract class ElveLiaJavaDetector extends ElveLiaDetectorJNI {

    private final Executor mFrameExecutor;

    protected ElveLiaJavaDetector(
        @NonNull String detectorName, @NonNull Executor frameExecutor) {
        super(detectorName);
        mFrameExecutor = frameExecutor;
    }

    public abstract void onStreamFrame(ElveLiaFrame frame, QSFrameProcessCallback callback);

    @Override
    protected boolean doInit() {
        // A result of 0 means native creation failed, and every handle-based method below then
        // returns 0 without calling native code.
        mNative = nativeInit(getDetectorName());
        return mNative != 0;
    }

    public int registerStream(ElveLiaInfo streamInfo, QSStrategy strategy) {
        if (mNative != 0) {
            return nativeRegisterStream(mNative, streamInfo, strategy);
        }
        return 0;
    }

    public State getNativeState() {
        if (mNative == 0) {
            return State.ERROR;
        }

        // The native state code is compared with each State's native value. A code with no match,
        // like a zero handle, yields ERROR.
        int value = nativeGetCurrentState(mNative);
        ElveLiaDetectorJNI.State[] values = ElveLiaDetectorJNI.State.values();

        for (ElveLiaDetectorJNI.State state : values) {
            if (state.getNativeValue() == value) {
                return state;
            }
        }
        return State.ERROR;
    }

    @Keep
    private void onStreamFrameNative(ElveLiaFrame frame, QSFrameProcessCallback callback) {
        // Posts onStreamFrame to mFrameExecutor instead of running it on the calling thread, so a
        // subclass must not assume it runs on the thread that produced the frame.
        mFrameExecutor.execute(() -> {
            onStreamFrame(frame, callback);
        });
    }

    @Override
    public void onRemove(ElveLiaJNI handler) {
        // Java 层无需处理
    }

    @Override
    public void onAdd(ElveLiaJNI handler) {
        // Ignored
    }

    public int updateRenderData(QSMetaData metaData) {
        if (metaData == null || mNative == 0) {
            return 0;
        }

        return nativeUpdateRenderData(mNative, metaData);
    }

    public int clearRegisterStream() {
        if (mNative != 0) {
            return nativeClearRegisterStream(mNative);
        }
        return 0;
    }

    @Keep
    private native long nativeInit(String detectorName);

    @Keep
    private native int nativeRegisterStream(long nativeHandle, ElveLiaInfo streamInfo, QSStrategy strategy);

    @Keep
    private native int nativeUpdateRenderData(long nativeHandle, QSMetaData metaData);

    private native int nativeGetCurrentState(long nativeHandle);

    @Keep
    private native int nativeClearRegisterStream(long nativeHandle);
}
