/*
 * Wraps a native proxy-resolution request behind a raw pointer, so Java code can read the
 * request's URL and method, supply a proxy and its exception list, and report that it is done.
 * Native code builds the wrapper through create and clears the pointer through onNativeDestroy.
 * Each instance method passes the stored pointer to a matching static native function. After
 * onNativeDestroy, every one of them passes 0 instead.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("unet")
@Api
public class ResolveProxyRequestJni {

    /**
     * Address of the native request; 0 once native code has signalled its destruction.
     */
    private long nativeHandle;

    private ResolveProxyRequestJni(long nativePtr) {
        this.nativeHandle = nativePtr;
    }

    @CalledByNative
    public static ResolveProxyRequestJni create(long nativePtr) {
        return new ResolveProxyRequestJni(nativePtr);
    }

    @CalledByNative
    public void onNativeDestroy() {
        this.nativeHandle = 0;
    }

    public String requestUrl() {
        return nativeGetRequestUrl(nativeHandle);
    }

    public String method() {
        return nativeGetRequestMethod(nativeHandle);
    }

    /**
     * Always reports error code 0; no other code can be sent from Java through this wrapper.
     */
    public void resolveProxyComplete() {
        nativeResolveProxyComplete(nativeHandle, 0);
    }

    public void setProxy(String proxyAuthority, String[] proxyExceptions) {
        nativeSetProxy(nativeHandle, proxyAuthority, proxyExceptions);
    }

    @NativeClassQualifiedName("ResolveProxyRequestJni")
    private static native void nativeResolveProxyComplete(long nativeRequest, int errorCode);

    @NativeClassQualifiedName("ResolveProxyRequestJni")
    private static native String nativeGetRequestUrl(long nativeRequest);

    @NativeClassQualifiedName("ResolveProxyRequestJni")
    private static native String nativeGetRequestMethod(long nativeRequest);

    @NativeClassQualifiedName("ResolveProxyRequestJni")
    private static native void nativeSetProxy(long nativeRequest,
                                              String proxyAuthority,
                                              String[] proxyExceptions);
}
