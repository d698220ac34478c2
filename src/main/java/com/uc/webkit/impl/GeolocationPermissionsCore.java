package com.uc.webkit.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.ValueCallback;

import org.chromium.android_webview.h4_2;

/**
 * The app-wide geolocation permissions: which origins may use location. Reads and removals run off the UI thread
 * and deliver their results back on it.
 */
public class GeolocationPermissionsCore {
    private static GeolocationPermissionsCore sInstance;

    public final h4_2 store;

    public GeolocationPermissionsCore(h4_2 store) {
        this.store = store;
    }

    public static synchronized GeolocationPermissionsCore getInstance() {
        if (sInstance == null) {
            Context context = org.chromium.base.utils.d_2.a();
            sInstance = new GeolocationPermissionsCore(
                    new h4_2(context.getSharedPreferences("geolocation_permissions", Context.MODE_PRIVATE)));
        }
        return sInstance;
    }

    public void allow(String origin) {
        this.store.c(origin);
    }

    public void clear(String origin) {
        AsyncTask.SERIAL_EXECUTOR.execute(new StringDispatchTask(this, origin));
    }

    public void clearAll() {
        AsyncTask.SERIAL_EXECUTOR.execute(new CalraTro(this));
    }

    public void getAllowed(String origin, ValueCallback callback) {
        AsyncTask.SERIAL_EXECUTOR.execute(new PreferenceBooleanTask(this, origin, callback));
    }

    public void getOrigins(ValueCallback callback) {
        AsyncTask.SERIAL_EXECUTOR.execute(new PreferenceKeysTask(this, callback));
    }
}
