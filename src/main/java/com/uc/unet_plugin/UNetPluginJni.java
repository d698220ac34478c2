/*
 * Links the network engine's hosting service to Dart through native code and then answers the
 * pending channel reply. A service pointer is requested for the native API version. Only when that
 * pointer is nonzero and the Dart API initialises are the returned array fetched and the service
 * registered.
 */
package com.uc.unet_plugin;

import android.os.Handler;
import android.os.Looper;

import com.uc.base.net.unet.impl.UnetEngine;

import io.flutter.plugin.common.MethodChannel;

public abstract class UNetPluginJni {

    interface ResultCarrier {}

    public static void initNetworkHosting(final long dartApiData,
                                          final ResultCarrier carrier,
                                          final UnetEngine unetEngine) {
        long[] dartFfs = null;

        try {
            // The library must load before any native method below runs; a load failure throws, is
            // caught, and leaves the reply null.
            System.loadLibrary("unet_plugin");

            long networkHostingServiceContxt = unetEngine.getNetworkHostingServiceNativePointer(nativeGetNetworkHostingApiVersion());
            if (networkHostingServiceContxt != 0 && nativeInitDartApiDL(dartApiData)) {
                dartFfs = nativeGetDartFFs();
                nativeSetNetworkHostingService(networkHostingServiceContxt);
            }
        } catch (Throwable t) {
            t.toString();
        }

        final MethodChannel.Result result = ((ResultHolder) carrier).result;
        final long[] finalDartFfs = dartFfs;

        // Posted to the main looper so the reply leaves from the main thread, whatever thread ran
        // the engine callback; a failed step sends null.
        new Handler(Looper.getMainLooper()).post(() -> result.success(finalDartFfs));
    }

    public static native String nativeGetNetworkHostingApiVersion();
    private static native boolean nativeInitDartApiDL(long data);
    private static native void nativeSetNetworkHostingService(long serviceContext);
    public static native long[] nativeGetDartFFs();
}
