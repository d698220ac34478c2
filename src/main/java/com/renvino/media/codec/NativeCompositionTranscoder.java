package com.renvino.media.codec;

import com.renvino.media.codec.configure.LLVOMediaConfig;

/**
 * JNI bridge of the native composition transcoder: init returns the native handle the other calls
 * take; progress, errors and completion come back through the listener.
 */
public class NativeCompositionTranscoder {

    public native long init(TranscoderListener listener, long compositionHandle, String outputPath, String protocol, LLVOMediaConfig mediaConfig, boolean openNativeStat);

    public native void start(long handle);

    public native void stop(long handle);

    public native void release(long handle);
}
