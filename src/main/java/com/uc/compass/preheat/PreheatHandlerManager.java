/*
 * Process-wide map from Manifest to its PreheatHandler, itself a ConcurrentHashMap. create always
 * stores a new handler and replaces any existing one. getOrNew returns the stored handler or
 * stores a new one, and popOrNew takes the stored handler out. All three return null for a null
 * manifest.
 */
package com.uc.compass.preheat;

import android.os.Build;

import com.uc.compass.manifest.Manifest;

import java.util.concurrent.ConcurrentHashMap;

public class PreheatHandlerManager extends ConcurrentHashMap<Manifest, PreheatHandler> {
    public static final String TAG = "PreheatHandlerManager";

    private static final class Holder {
        private static final PreheatHandlerManager instance = new PreheatHandlerManager();
    }

    public static PreheatHandlerManager getInstance() {
        return Holder.instance;
    }

    public PreheatHandler create(Manifest manifest) {
        Manifest.simpleName(manifest);
        if(manifest == null) {
            return null;
        }

        PreheatHandler handler = new PreheatHandler(manifest);
        put(manifest, handler);
        return handler;
    }

    public PreheatHandler getOrNew(Manifest key) {
        Manifest.simpleName(key);

        if(key == null) {
            return null;
        }

        PreheatHandler handler = null;

        // On API 24 and above, computeIfAbsent creates and stores at most one handler per key.
        // Below that, synchronizing on this map serializes the get/put pair, but only among
        // callers of this branch.
        if(Build.VERSION.SDK_INT >= 24) {
            handler = computeIfAbsent(key, new PreheatHandlerFactory());
        } else {
            synchronized (this) {
                handler = super.get(key);
                if (handler == null) {
                    handler = new PreheatHandler(key);
                    put(key, handler);
                }
            }
        }
        return handler;
    }

    /**
     * This returns and detaches the stored handler, or a fresh unstored one if none exists. The
     * handler is detached by a single atomic remove.
     */
    public PreheatHandler popOrNew(Manifest key) {
        Manifest.simpleName(key);

        if (null == key) {
            return null;
        }

        PreheatHandler handler = remove(key);
        if (handler == null) {
            handler = new PreheatHandler(key);
        }

        return handler;
    }
}
