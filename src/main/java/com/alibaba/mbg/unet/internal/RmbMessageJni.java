/*
 * Read-only view of one native message. Each getter passes the stored pointer to a native
 * accessor, and release destroys the native message and zeroes the pointer. Sequence and version
 * come back boxed, so a non-positive native value becomes null. Any call after release passes
 * pointer 0 to native code.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("unet")
@Api
public class RmbMessageJni {
    /**
     * Native message pointer; 0 after release.
     */
    private long nativeHandle;

    RmbMessageJni(long ptr) {
        this.nativeHandle = ptr;
    }

    @CalledByNative
    public static RmbMessageJni create(long ptr) {
        return new RmbMessageJni(ptr);
    }

    /**
     * A second call passes 0 to nativeDestroy, because the pointer was already cleared.
     */
    public void release() {
        nativeDestroy(nativeHandle);
        nativeHandle = 0;
    }

    public String getAckInfo() {
        return nativeGetAckInfo(nativeHandle);
    }

    public String getAppId() {
        return nativeGetAppId(nativeHandle);
    }

    public String getChannelId() {
        return nativeGetChannelId(nativeHandle);
    }

    public String getPushId() {
        return nativeGetPushId(nativeHandle);
    }

    public String getTopicId() {
        return nativeGetTopicId(nativeHandle);
    }

    /**
     * A native 0 or a negative value gives null, while 42 gives 42L. A caller that unboxes the
     * result without checking throws NullPointerException.
     */
    public Long getSequence() {
        long seq = nativeGetSequence(nativeHandle);
        return seq > 0 ? seq : null;
    }

    public String getSubType() {
        return nativeGetSubType(nativeHandle);
    }

    public String getData() {
        return nativeGetData(nativeHandle);
    }

    /**
     * Uses the same rule as getSequence: a version of 0 gives null, and 3 gives 3.
     */
    public Integer getVersion() {
        int version = nativeGetVersion(nativeHandle);
        return version > 0 ? version : null;
    }

    @NativeClassQualifiedName("RmbMessageJni")
    private static native void nativeDestroy(long nativeMessage);

    @NativeClassQualifiedName("RmbMessageJni")
    private static native String nativeGetAckInfo(long nativeMessage);

    @NativeClassQualifiedName("RmbMessageJni")
    private static native String nativeGetAppId(long nativeMessage);

    @NativeClassQualifiedName("RmbMessageJni")
    private static native String nativeGetChannelId(long nativeMessage);

    @NativeClassQualifiedName("RmbMessageJni")
    private static native String nativeGetPushId(long nativeMessage);

    @NativeClassQualifiedName("RmbMessageJni")
    private static native String nativeGetTopicId(long nativeMessage);

    @NativeClassQualifiedName("RmbMessageJni")
    private static native long nativeGetSequence(long nativeMessage);

    @NativeClassQualifiedName("RmbMessageJni")
    private static native String nativeGetSubType(long nativeMessage);

    @NativeClassQualifiedName("RmbMessageJni")
    private static native String nativeGetData(long nativeMessage);

    @NativeClassQualifiedName("RmbMessageJni")
    private static native int nativeGetVersion(long nativeMessage);
}
