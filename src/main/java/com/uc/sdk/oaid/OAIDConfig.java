/*
 * Holds process-wide settings for the OAID code in a lazily created singleton: the application
 * context, whether storage permission was granted, and whether results are saved to the database.
 * init must run before getAppContext returns anything but null. Later calls only fill a missing
 * context, and once initialized they never redo the permission and process checks.
 */
package com.uc.sdk.oaid;

import android.annotation.SuppressLint;
import android.content.Context;

import app.permission.StoragePermission;

import device.oaid.ProcessUtils2;

/**
 * 配置类
 */
public class OAIDConfig {
    /**
     * Static and mutable; init overwrites it with whether the current process is the main one, and
     * the gatherer saves to the database only while it is true.
     */
    public static boolean saveToDatabase = true;

    private boolean supported = false;

    /**
     * 是否已初始化
     */
    private boolean initialized;

    private Context appContext;

    private OAIDConfig() {
    }

    public static OAIDConfig getInstance() {
        return Holder.INSTANCE;
    }

    static final class Holder {
        @SuppressLint("StaticFieldLeak")
        static final OAIDConfig INSTANCE = new OAIDConfig();
    }

    public Context getAppContext() {
        return appContext;
    }

    public boolean isSupported() {
        return supported;
    }

    public synchronized void init(Context context) {
        if (appContext == null) {
            if (context == null) {
                return;
            }

            // Prefers the application context so the singleton does not hold on to a shorter-lived
            // context; falls back to the given context when none is returned.
            appContext = context.getApplicationContext() != null
                    ? context.getApplicationContext()
                    : context;
        }

        if (!initialized) {

            {
                supported = StoragePermission.hasStoragePermission(appContext);
                saveToDatabase = ProcessUtils2.isMainProcess(appContext);
            }

            initialized = true;
        }
    }

    /**
     * Returns the value just stored, so callers can set and test it in one expression.
     */
    public boolean setSupported(boolean supported) {
        this.supported = supported;
        return supported;
    }
}
