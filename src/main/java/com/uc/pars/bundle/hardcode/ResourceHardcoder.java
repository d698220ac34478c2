/*
 * Holds a handle that native code creates, and its write and end calls take that handle
 * explicitly; native code calls the listener's onBundleFinish.
 */
package com.uc.pars.bundle.hardcode;

import com.uc.pars.api.CalledByNative;

@CalledByNative
public class ResourceHardcoder {
    public long nativePtr;
    @CalledByNative
    public interface ResourceHardcoderListener{
        @CalledByNative
        public void onBundleFinish();
    };

    @CalledByNative
    public ResourceHardcoder(long ptr) {
        this.nativePtr = ptr;
    }

    public native void write(long ptr,byte[] data, int size);
    public native void end(long ptr);
}
