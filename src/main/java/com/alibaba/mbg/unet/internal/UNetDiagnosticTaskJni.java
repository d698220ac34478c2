/*
 * Represents one native diagnostic task that Java completes by passing a result string to
 * notifyComplete, which forwards it and zeroes the pointer. Native code can also clear the pointer
 * early through onNativeDestroy. After either step, notifyComplete sends pointer 0.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("unet")
@Api
public class UNetDiagnosticTaskJni {

    /**
     * Native task pointer; 0 after completion or after native destruction.
     */
    private long nativeHandle;

    public UNetDiagnosticTaskJni(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    @CalledByNative
    public static UNetDiagnosticTaskJni createTask(long nativeHandle) {
        return new UNetDiagnosticTaskJni(nativeHandle);
    }

    @CalledByNative
    public void onNativeDestroy() {
        this.nativeHandle = 0;
    }

    public void notifyComplete(String result) {
        nativeNotifyComplete(nativeHandle, result);
        nativeHandle = 0;
    }

    @NativeClassQualifiedName("UNetDiagnosticTaskJni")
    public static native void nativeNotifyComplete(long task, String result);
}
