/*
 * Forwards LLVO library load results to an optional callback, first marking the manager as loaded
 * on success; a failure leaves the flag false, so a later loadLibrary() requests the load again.
 */
package com.alrivik.feature.clouddrive.upload.compress;

import com.alrivik.feature.dynamiclib.DynamicLibLoader;

import org.jetbrains.annotations.Nullable;

class CompressLibLoadCallback implements DynamicLibLoader.LoadCallback {

    final CompressLibManager manager;
    final DynamicLibLoader.LoadCallback callback;

    CompressLibLoadCallback(CompressLibManager manager, DynamicLibLoader.LoadCallback loadCallback) {
        this.manager = manager;
        this.callback = loadCallback;
    }

    @Override
    public void onLoadFail(@Nullable String errMsg) {
        if (callback != null) {
            callback.onLoadFail(errMsg);
        }
    }

    @Override
    public void onLoadSuccess() {
        CompressLibManager.setLoaded(manager, true);
        if (callback != null) {
            callback.onLoadSuccess();
        }
    }
}
