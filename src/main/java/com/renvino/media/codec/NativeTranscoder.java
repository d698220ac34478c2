package com.renvino.media.codec;

import com.renvino.media.codec.configure.LLVOMediaConfig;

/**
 * JNI bridge of the native single-file transcoder used by LLVOTranscoderProxy: init returns the
 * native handle, which the proxy keeps here (setNativeHander/getNativeHander) and passes to the
 * other calls; progress, errors and completion come back through the listener.
 */
public class NativeTranscoder {
    private long mNativeHander;

    public native long init(TranscoderListener listener, String inputPath, String musicPath, String outputPath,
                            String audioVolume, String musicVolume, long startTime, long endTime, int crf,
                            LLVOMediaConfig mediaConfig);

    public native void start(long handle);

    public native void stop(long handle);

    public native void release(long handle);

    public native void addFilter(long handle, long clipObj);

    public long getNativeHander() {
        return mNativeHander;
    }

    public void setNativeHander(long handle) {
        mNativeHander = handle;
    }
}
