/*
 * Process-wide singleton that tracks whether the LLVO native library has been loaded and requests
 * the load from DynamicLibLoader until it has.
 */
package com.alrivik.feature.clouddrive.upload.compress;

import com.alrivik.feature.dynamiclib.DynamicLibLoader;

import java.util.Collections;

public class CompressLibManager {

    public static DynamicLibLoader.LibInfo llvoLib = new DynamicLibLoader.LibInfo("llvo", 3270811L, "8d90ef9037ee1e9b11350817ccf05e65", "https://cdn.example/download/stfile/ddikhhhedehdffkb/llvo-armeabi-v7a-20220426114705-7z.zip", 3516845L, "af78bf35d0a829f94ccecc6198aa15f6", "https://cdn.example/download/stfile/mmrtqqoqmnqmootl/llvo-arm64-v8a-20220426114705-7z.zip", Collections.singletonList("libLLVO.so"), null);

    /**
     * Volatile because the load callback sets it and transcode() reads it, possibly on different
     * threads.
     */
    private volatile boolean loaded = false;

    private CompressLibManager() {

    }

    public static CompressLibManager getInstance() {
        return InstanceHolder.instance;
    }

    static void setLoaded(CompressLibManager manager, boolean loaded) {
        manager.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadLibrary() {
        // Only a finished load sets the flag, so repeated calls before then each issue a new load
        // request.
        if (!this.loaded) {
            DynamicLibLoader.getInstance().load(llvoLib, new CompressLibLoadCallback(this, null));
        }
    }

    static class InstanceHolder {
        static CompressLibManager instance = new CompressLibManager();
    }

}
