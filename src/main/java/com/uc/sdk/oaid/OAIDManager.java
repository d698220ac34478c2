/*
 * Static entry point for the OAID code. It delegates to one shared OAIDGatherer and keeps its own
 * memory copy of the last value obtained from it. init sets up OAIDConfig and starts the
 * gatherer's background load once. getOaidFromMemory and getOaidBlocking return the stored copy
 * when it is non-empty and otherwise ask the gatherer, without blocking or with blocking.
 * getOaidCached prefers the gatherer's stored-value cache and falls back to the copy.
 */
package com.uc.sdk.oaid;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import listener.TransformListener;

import device.oaid.StringUtils2;

public class OAIDManager {
    public static final int DEFAULT_STATUS = 0;

    private static volatile boolean initialized;
    private static final OAIDGatherer gatherer = new OAIDGatherer();
    private static volatile String cachedOaid;


    /**
     * A null listener does nothing, not even the config setup; otherwise the config gets the
     * context before the request, so the provider call has one.
     */
    public static void requestOaid(Context context, final TransformListener listener) {
        if (listener != null) {
            OAIDConfig.getInstance().init(context);
            gatherer.requestOaid(listener);
        }
    }

    /**
     * 获取cache中的缓存
     */
    public static String getOaidCached(Context context) {
        String cachedOaid =gatherer.getCachedOaid();
        if (StringUtils2.isEmpty(cachedOaid)){
             // The fallback is whatever getOaidFromMemory or getOaidBlocking stored last.
             cachedOaid =OAIDManager.cachedOaid;
        }
        return cachedOaid;
    }

    /**
     * 获取内存缓存
     */
    public static String getOaidFromMemory(Context context) {
        if (!TextUtils.isEmpty(cachedOaid)) {
            return cachedOaid;
        }


        // The result may be empty while a background fetch is still running; an empty copy is not
        // reused, so a later call asks the gatherer again.
        cachedOaid =gatherer.getOaid();

        return cachedOaid;
    }

    /**
     * 如果OAID没有初始化，会触发耗时的获取OAID操作，请勿在主线程中使用
     */
    public static synchronized String getOaidBlocking(Context context) {

        if (!TextUtils.isEmpty(cachedOaid)) {
            return cachedOaid;
        }

        final boolean initialized = OAIDManager.initialized;

        // Static and synchronized, so concurrent blocking callers queue here; once a non-empty
        // result is stored, the waiting callers are served from cachedOaid.
        cachedOaid = gatherer.getOaidBlocking();

        return cachedOaid;
    }

    /**
     * run init asynchronously
     */
    public static synchronized void init(Application application) {
        if (initialized) {
            return;
        }

        // Config first, so the gatherer's background task finds an application context.
        OAIDConfig.getInstance().init(application);
        gatherer.init2();
        initialized = true;
    }


}
