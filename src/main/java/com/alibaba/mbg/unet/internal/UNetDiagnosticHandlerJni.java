/*
 * Lets Java start a native diagnostic run with a config string and receive its outcome through a
 * Delegate. start passes the delegate to native code, which reports back through the static
 * notifyHandlerComplete or notifyHandlerError. release destroys the native handler and zeroes the
 * pointer.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("unet")
@Api
public class UNetDiagnosticHandlerJni {

    public interface Delegate {
        void onComplete(String result);
        void onError(String error);
    }

    private long nativeHandle;

    UNetDiagnosticHandlerJni(long ptr) {
        this.nativeHandle = ptr;
    }

    @CalledByNative
    public static UNetDiagnosticHandlerJni create(long ptr) {
        return new UNetDiagnosticHandlerJni(ptr);
    }

    /**
     * The delegate arrives as a parameter, because the wrapper itself keeps no reference to it.
     */
    @CalledByNative
    public static void notifyHandlerComplete(Delegate handler, String result) {
        handler.onComplete(result);
    }

    @CalledByNative
    public static void notifyHandlerError(Delegate handler, String error) {
        handler.onError(error);
    }

    public void start(Delegate handler, String config) {
        nativeStart(nativeHandle, handler, config);
    }

    /**
     * After release, start passes pointer 0 to native code, and a second release passes 0 to
     * nativeDestroy.
     */
    public void release() {
        nativeDestroy(nativeHandle);
        nativeHandle = 0;
    }

    @NativeClassQualifiedName("UNetDiagnosticHandlerJni")
    private static native void nativeDestroy(long handler);

    @NativeClassQualifiedName("UNetDiagnosticHandlerJni")
    private static native void nativeStart(long handler, Delegate delegate, String config);

}
