/*
 * Resolves a future to a decoded image for the request in params. ImageCacheLookupTask runs via
 * ThreadManager.execute and passes its path to ImagePathResultCallback. That callback posts a
 * reply to ImageDownloadResult, which completes the future.
 */
package com.alrivik.feature.selsara.api;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alibaba.fastjson.JSONObject;
import com.ucweb.common.util.thread.ThreadManager;

public final class ImagePathFutureResolver implements CallbackToFutureAdapter.Resolver {
    public final JSONObject params;

    public ImagePathFutureResolver(JSONObject params) {
        this.params = params;
    }

    @Override  // androidx.concurrent.futures.CallbackToFutureAdapter$Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        ImageDownloadResult imageDownloadResult = new ImageDownloadResult(completer);
        ImagePathResultCallback callback = new ImagePathResultCallback(imageDownloadResult);
        ThreadManager.execute(new ImageCacheLookupTask(this.params, callback));
        return null;
    }
}
