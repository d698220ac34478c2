/*
 * Entry point to native network diagnostics: Java reads the protocol version, runs a basic
 * diagnostic with a Handler, or obtains a UNetDiagnosticHandlerJni from native code. Native code,
 * in turn, asks Java to run network-info and traceroute tasks. These go to the TaskListener set by
 * setDelegate, and each result returns to native code through notifyComplete on the given
 * UNetDiagnosticTaskJni. When no listener is set, the task is completed at once with the fixed
 * "java not impl" result.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("unet")
@Api
public class UNetDiagnosticJni {

    public interface Handler {
        void onComplete(String result);
    }

    public interface TaskListener {
        void startNetworkInfoTask(UNetDiagnosticTaskJni task);
        void startTracerouteTask(UNetDiagnosticTaskJni task, String host, int port, long timeout);
    }

    private long nativeHandle;
    /**
     * Null until setDelegate is called; read anew on each native task request.
     */
    private TaskListener taskListener;

    UNetDiagnosticJni(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    @CalledByNative
    public static UNetDiagnosticJni create(long nativeHandle) {
        return new UNetDiagnosticJni(nativeHandle);
    }

    @CalledByNative
    public static void notifyHandlerComplete(Handler handler, String result) {
        handler.onComplete(result);
    }

    public void setDelegate(TaskListener listener) {
        this.taskListener = listener;
    }

    public String getProtocolVersion() {
        return nativeGetProtocolVersion(nativeHandle);
    }

    public UNetDiagnosticHandlerJni createHandler() {
        return nativeCreateHandler(nativeHandle);
    }

    public void diagnosticBasic(Handler handler, String config) {
        nativeDiagnosticBasic(nativeHandle, handler, config);
    }

    /**
     * Completing the task here uses it up, because notifyComplete zeroes the task's pointer.
     */
    @CalledByNative
    public void startNetworkInfoTask(UNetDiagnosticTaskJni handler) {
        if (null == taskListener) {
            handler.notifyComplete("java not impl");
            return;
        }
        taskListener.startNetworkInfoTask(handler);
    }

    @CalledByNative
    public void startTracerouteTask(UNetDiagnosticTaskJni handler, String host, int port, long timeout) {
        if (null == taskListener) {
            handler.notifyComplete("java not impl");
            return;
        }
        // host, port and timeout are passed to the listener exactly as native code supplied them.
        taskListener.startTracerouteTask(handler, host, port, timeout);
    }

    @NativeClassQualifiedName("UNetDiagnosticJni")
    public static native String nativeGetProtocolVersion(long diagnostic);

    @NativeClassQualifiedName("UNetDiagnosticJni")
    public static native void nativeDiagnosticBasic(long nativeDiagnostic, Handler handler, String config);

    @NativeClassQualifiedName("UNetDiagnosticJni")
    public static native UNetDiagnosticHandlerJni nativeCreateHandler(long diagnostic);
}
