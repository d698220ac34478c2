// Stand-in for the web engine's provider factory (the engine is not rebuilt with this project, so nothing in the
// tree declares it): it posts work to the main thread, keeps the engine's HTTP-cache and DNS bookkeeping plainly,
// and hands the form/password database to the platform's android.webkit.WebViewDatabase.
package com.uc.webkit.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class WebViewChromiumFactoryProvider {

    /** HTTP-cache, DNS and web-storage requests of the core, kept as plain state. */
    public static class CoreBridge {
        /** Cached resources by URL. */
        public final Map<String, byte[]> httpCache = new LinkedHashMap<>();
        /** Hosts whose DNS entries were dropped, and the addresses last handed over. */
        public final Set<String> clearedDnsHosts = new LinkedHashSet<>();
        public String hostAddresses;
        public int maxCacheSize = -1;

        public long cacheSize() {
            long size = 0;
            for (byte[] data : this.httpCache.values()) {
                size += data == null ? 0 : data.length;
            }
            return size;
        }

        /** Sets the HTTP cache's maximum size and reports whether it was taken. */
        public void requestWithCount(int maxSize, ValueCallback callback) {
            boolean accepted = maxSize >= 0;
            if (accepted) {
                this.maxCacheSize = maxSize;
            }
            if (callback != null) {
                callback.onReceiveValue(accepted);
            }
        }

        /** Reports the HTTP cache's current size. */
        public void a(ValueCallback callback) {
            if (callback != null) {
                callback.onReceiveValue(cacheSize());
            }
        }

        /** Looks a resource up in the HTTP cache; the callback gets its bytes or null. */
        public void requestWithKey(String url, ValueCallback callback) {
            if (callback != null) {
                callback.onReceiveValue(url == null ? null : this.httpCache.get(url));
            }
        }

        /** Clears the HTTP cache, then runs the callback. */
        public void runTask(Runnable callback) {
            this.httpCache.clear();
            if (callback != null) {
                callback.run();
            }
        }

        /** Drops the given URLs from the HTTP cache, then runs the callback. */
        public void runWithKeys(String[] urls, Runnable callback) {
            if (urls != null) {
                for (String url : urls) {
                    this.httpCache.remove(url);
                }
            }
            if (callback != null) {
                callback.run();
            }
        }

        /** Deletes the web storage of the origins the rule names (all of it when null), then runs the callback. */
        public void runWithKey(String rule, Runnable callback) {
            if (rule == null || rule.isEmpty()) {
                WebStorage.getInstance().deleteAllData();
            } else {
                for (String origin : rule.split("[,;\\s]+")) {
                    if (!origin.isEmpty()) {
                        WebStorage.getInstance().deleteOrigin(origin);
                    }
                }
            }
            if (callback != null) {
                callback.run();
            }
        }

        /** Drops the DNS entry of one host. */
        public void notifyString(String hostname) {
            if (hostname != null) {
                this.clearedDnsHosts.add(hostname);
            }
        }

        /** Takes the space-separated host addresses to use. */
        public void dispatchString(String addresses) {
            this.hostAddresses = addresses;
        }
    }

    public final Context context;
    public final ChromiumInitializer initializer;
    public final CoreBridge coreBridge = new CoreBridge();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebViewChromiumFactoryProvider(Context context) {
        this.context = context;
        this.initializer = new ChromiumInitializer(this);
    }

    public CoreBridge getCoreBridge() {
        this.initializer.ensureInitialized(true);
        return this.coreBridge;
    }

    /** The HTTP-cache side of the core bridge. */
    public CoreBridge e() {
        return getCoreBridge();
    }

    /** Makes sure the engine is started before a native call. */
    public void d() {
        this.initializer.ensureInitialized(true);
    }

    public WebViewDatabase getWebViewDatabase(Context context) {
        return WebViewDatabase.getInstance(context != null ? context : this.context);
    }

    /** Runs the task on the main thread: at once when already there, otherwise posted. */
    public void postTask(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            this.mainHandler.post(task);
        }
    }
}
