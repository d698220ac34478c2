/*
 * Exposes the engine's service worker settings through the SDK ServiceWorkerWebSettings API.
 * Content access, file access and cache mode are read and written directly on the wrapped t4_2
 * object while holding its lock field f. The block-network-loads flag instead goes through that
 * object's a() and a(boolean) methods, guarded by the MainThreadExecutor's own monitor.
 */
package com.uc.sdk_glue.webkit;

import app.support.MainThreadExecutor;
import com.uc.webview.export.ServiceWorkerWebSettings;

import org.chromium.android_webview.t4_2;

// Field f of the wrapped settings is their lock; b, c and a hold content access, file access and cache mode.
public final class ServiceWorkerWebSettingsAdapter extends ServiceWorkerWebSettings {
    /**
     * Every accessor goes through this executor's awSettings field; the field is final, so the
     * adapter stays bound to one executor.
     */
    public final MainThreadExecutor settings;

    public ServiceWorkerWebSettingsAdapter(MainThreadExecutor settings) {
        this.settings = settings;
    }

    @Override
    public boolean getAllowContentAccess() {
        t4_2 awSettings = this.settings.awSettings;
        synchronized (awSettings.f) {
            return awSettings.b;
        }
    }

    @Override
    public boolean getAllowFileAccess() {
        t4_2 awSettings = this.settings.awSettings;
        synchronized (awSettings.f) {
            return awSettings.c;
        }
    }

    @Override
    public boolean getBlockNetworkLoads() {
        // This locks the executor rather than the settings' f lock, so this flag is guarded by a
        // different monitor from the other three values.
        MainThreadExecutor settings = this.settings;
        synchronized (settings) {
            return settings.awSettings.a();
        }
    }

    @Override
    public int getCacheMode() {
        t4_2 awSettings = this.settings.awSettings;
        synchronized (awSettings.f) {
            return awSettings.a;
        }
    }

    @Override
    public void setAllowContentAccess(boolean allow) {
        t4_2 awSettings = this.settings.awSettings;
        synchronized (awSettings.f) {
            // The comparison only skips a store when the value is already equal; nothing else
            // happens on a change.
            if (awSettings.b != allow) {
                awSettings.b = allow;
            }
        }
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        t4_2 awSettings = this.settings.awSettings;
        synchronized (awSettings.f) {
            if (awSettings.c != allow) {
                awSettings.c = allow;
            }
        }
    }

    /**
     * Uses the same executor monitor as getBlockNetworkLoads, so the read and the write of this
     * flag are serialized with each other.
     */
    @Override
    public void setBlockNetworkLoads(boolean flag) {
        MainThreadExecutor settings = this.settings;
        synchronized (settings) {
            settings.awSettings.a(flag);
        }
    }

    @Override
    public void setCacheMode(int mode) {
        t4_2 awSettings = this.settings.awSettings;
        synchronized (awSettings.f) {
            // Any int is stored as given; this method does no range check on the mode.
            if (awSettings.a != mode) {
                awSettings.a = mode;
            }
        }
    }
}
