/*
 * Forwards key/value pairs to the crash SDK's addHeaderInfo through reflection. The singleton and
 * the method are resolved once under a class lock and cached in static fields. Null keys or values
 * are dropped, and any reflection or invocation error is logged or swallowed, so callers never see
 * an exception.
 */
package com.uc.android.homodisabler;

import android.util.Log;

import com.uc.crashsdk.export.CrashApi;

import java.lang.reflect.Method;

public class CrashSDK {
    public static volatile boolean reflectionInitialized = false;
    public static Object crashApiInstance;
    public static volatile Method addHeaderInfoMethod;

    public static void addHeaderInfo(String key, String data) {
        if (key == null || data == null) {
            return;
        }

        // Double-checked locking: the flag is set before the lookups, so a failed resolution is
        // not retried and later calls fall through to the null check below.
        if (!reflectionInitialized) {
            try {
                synchronized (CrashSDK.class) {
                    if (!reflectionInitialized) {
                        reflectionInitialized = true;
                        Method getInstanceMethod = null;

                        // Reads a static field of CrashApi before reflecting on it
                        int mCrashApiGetInstanceDeclaredMethodCacheIndex = CrashApi.e;
                        getInstanceMethod = CrashApi.class.getDeclaredMethod("getInstance");
                        getInstanceMethod.setAccessible(true);
                        crashApiInstance = getInstanceMethod.invoke(null);

                        addHeaderInfoMethod = CrashApi.class.getDeclaredMethod("addHeaderInfo", String.class, String.class);
                        addHeaderInfoMethod.setAccessible(true);
                        Log.e("HomoCrashSDK", "[InfoLevelMessage] CrashSDK.ensureReflection success.");
                    }
                }
            } catch (Throwable t) {
                Log.e("HomoCrashSDK", "[InfoLevelMessage] CrashSDK.ensureReflection failed.", t);
            }
        }

        // Null when resolution failed before the method lookup succeeded; every call then does
        // nothing.
        if (addHeaderInfoMethod == null) {
            return;
        }
        try {
            addHeaderInfoMethod.invoke(crashApiInstance, key, data);
        } catch (Throwable ignore) {
        }
    }
}
