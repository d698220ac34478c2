/*
 * Wraps a native blob handle that native code builds through create; getData and getType read the
 * blob through that handle and release frees it on the native side.
 */
package com.uc.base.live.chat;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("unet")
public class LiveChatBlobJni implements LiveChatBlobHandle {
    /**
     * Handle given by create and passed unchanged to each native call.
     */
    long nativePtr;

    LiveChatBlobJni(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    @NonNull
    @NativeClassQualifiedName(value = "LiveChatBlobJni")
    private static native ByteBuffer nativeGetData(long nativePtr);

    @NonNull
    @NativeClassQualifiedName(value = "LiveChatBlobJni")
    private static native String nativeGetType(long nativePtr);

    @NativeClassQualifiedName(value = "LiveChatBlobJni")
    private static native void nativeRelease(long nativePtr);

    @CalledByNative
    @NonNull
    static LiveChatBlobJni create(long nativePtr) {
        return new LiveChatBlobJni(nativePtr);
    }

    public void release() {
        nativeRelease(nativePtr);
    }

    @NonNull
    public ByteBuffer getData() {
        ByteBuffer data = nativeGetData(nativePtr);
        // flip sets the limit to the current position and the position back to zero, so the caller
        // reads exactly the bytes that sit before the position native code left.
        data.flip();
        return data;
    }

    @NonNull
    public String getType() {
        return nativeGetType(nativePtr);
    }
}
