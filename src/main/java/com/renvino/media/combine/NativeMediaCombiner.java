/*
 * Java side of a native combiner: init creates a native instance and returns its handle, which the
 * caller stores with setNativeHander, and the no-argument start, stop and release pass that stored
 * handle to the native methods.
 */
package com.renvino.media.combine;

import com.renvino.media.codec.configure.LLVOMediaConfig;

import java.util.List;

public class NativeMediaCombiner {

    private long mNativeHander;

    public void setNativeHander(long nativeHander) {
        mNativeHander = nativeHander;
    }

    public long getNativeHander() {
        return mNativeHander;
    }

    public void start() {
        start(mNativeHander);
    }

    public void stop() {
        stop(mNativeHander);
    }

    public void release() {
        release(mNativeHander);
    }

    public native long init(List<String> inputs, String output, LLVOMediaConfig configure, long totalDuration, LLVOMediaCombinerListener listener);

    public native void start(long instance);

    public native void stop(long instance);

    public native void release(long instance);
}
