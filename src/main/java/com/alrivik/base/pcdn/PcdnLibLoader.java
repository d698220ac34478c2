/*
 * Loads the pcdn native library through DynamicLibLoader, using a fixed LibInfo that lists
 * libpcdn_acc.so as its file. One instance lives in a lazily initialised holder. If an earlier
 * load has succeeded, load reports success immediately. Otherwise it forwards to DynamicLibLoader
 * and records success in a volatile flag before calling the caller's callback. Failures are passed
 * through and leave the flag unset.
 */
package com.alrivik.base.pcdn;

import com.alrivik.feature.dynamiclib.DynamicLibLoader;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class PcdnLibLoader {

    public static final int DEFAULT_VERSION = 0;

    /**
     * It is volatile so that a success recorded on a loader thread is seen by later load calls on
     * other threads.
     */
    private volatile boolean loaded = false;

    private static final List<String> LIB_FILES = Arrays.asList("libpcdn_acc.so");

    private static final DynamicLibLoader.LibInfo LIB_INFO = new DynamicLibLoader.LibInfo(
            "pcdn",
            1452129L,
            "9459c1da4febff8ded0aaee1da5ff606",
            "http://downloads.example/download/stfile/tty7w7v9tuxtvv7t/pcdn-armeabi-v7a-20220425104631-7z.zip",
            1676344L,
            "d98a7f96e8d1b574a371663f7be0916f",
            "http://downloads.example/download/stfile/ssxzvzu8stwsuuzk/pcdn-arm64-v8a-20220425104631-7z.zip",
            LIB_FILES,
            null
    );

    static class InstanceHolder {
        /**
         * The JVM initialises INSTANCE once, on first access to InstanceHolder, not when
         * PcdnLibLoader itself loads.
         */
        static PcdnLibLoader INSTANCE = new PcdnLibLoader();
    }

    private PcdnLibLoader() {
    }

    public boolean isLibReady() {
        return DynamicLibLoader.getInstance().isLibReady(LIB_INFO);
    }

    public void load(DynamicLibLoader.LoadCallback callback) {
        // The callback may be null, in which case the load still runs but no one is told of the
        // result.
        if (loaded) {
            if (callback != null) {
                callback.onLoadSuccess();
            }
        } else {
            DynamicLibLoader.getInstance().load(LIB_INFO, new DynamicLibLoader.LoadCallback() {
                @Override
                public void onLoadSuccess() {
                    // The flag is set before forwarding, so code started from the caller's
                    // callback already sees the library as loaded.
                    PcdnLibLoader.this.loaded = true;
                    if (callback != null) {
                        callback.onLoadSuccess();
                    }
                }

                @Override
                public void onLoadFail(@Nullable String msg) {
                    // loaded stays false on failure, so the next load call asks DynamicLibLoader
                    // again.
                    if (callback != null) {
                        callback.onLoadFail(msg);
                    }
                }
            });
        }
    }

}
