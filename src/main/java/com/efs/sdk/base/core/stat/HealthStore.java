/*
 * Persists integer counters in SharedPreferences named after the lowercased name plus "_health".
 * The preferences and one shared editor are created lazily. Every read and write first retries
 * initialization and swallows its failures, so a store that cannot open reads as 0 and drops
 * writes instead of throwing.
 */
package com.efs.sdk.base.core.stat;

import android.app.Application;
import android.content.SharedPreferences;

import com.efs.sdk.base.core.sync.SdkLock;
import com.efs.sdk.base.newsharedpreferences.SharedPreferencesUtils;

import java.util.Collections;
import java.util.Map;

public final class HealthStore {
    private Application app;
    private volatile SharedPreferences.Editor editor;
    private String name;
    private volatile SharedPreferences prefs;

    HealthStore(String name, Application application) {
        this.name = name;
        this.app = application;
        try {
            ensureInit();
        } catch (Throwable unused) {
        }
    }

    /**
     * Double-checked locking on the volatile fields, with SdkLock.class as the monitor, creates at
     * most one preferences object and one editor under concurrent callers. The editor is made only
     * once prefs exists.
     */
    private void ensureInit() {
        if (this.prefs == null) {
            synchronized (SdkLock.class) {
                if (this.prefs == null) {
                    this.prefs = SharedPreferencesUtils.getSharedPreferences(this.app, this.name.toLowerCase() + "_health");
                }
            }
        }
        if (this.editor == null && this.prefs != null) {
            synchronized (SdkLock.class) {
                if (this.editor == null && this.prefs != null) {
                    this.editor = this.prefs.edit();
                }
            }
        }
    }

    /**
     * Does not retry initialization, so it returns an empty map while prefs is missing.
     */
    public final Map<String, ?> getAll() {
        if (this.prefs == null) {
            return Collections.emptyMap();
        }
        return this.prefs.getAll();
    }

    public final int getCount(String key) {
        try {
            ensureInit();
        } catch (Throwable unused) {
        }
        if (this.prefs == null) {
            return 0;
        }
        return this.prefs.getInt(key, 0);
    }

    public final void putCount(String key, int value) {
        try {
            ensureInit();
        } catch (Throwable unused) {
        }
        if (this.editor != null) {
            this.editor.putInt(key, value);
            // apply writes asynchronously: getCount sees the new value at once, but it may not be
            // on disk yet.
            this.editor.apply();
        }
    }
}
