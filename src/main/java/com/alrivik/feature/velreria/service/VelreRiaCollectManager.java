/*
 * Singleton that wraps CollectService calls for adding, removing and checking a collected app.
 * Each network call runs on a background thread, and results return on the UI thread. A per-appId
 * cache, written only on the UI thread after a successful call, lets isCollect answer without a
 * request. collect also bumps a locally stored counter that getCollectCount reads.
 */
package com.alrivik.feature.velreria.service;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.common.velreria.VelreRiaInfo;
import com.alrivik.feature.velreria.VelreRiaLocalDataStorage;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VelreRiaCollectManager {
    /**
     * Maps an appId to its last known collected state; a missing key means the state is unknown
     * and must be queried.
     */
    private Map<String, Boolean> collectCache = new ConcurrentHashMap<>();

    public static VelreRiaCollectManager getInstance() {
        return Holder.INSTANCE;
    }

    public void collect(@NonNull VelreRiaInfo velreRiaInfo, @Nullable IRequestResult requestResult) {
        // The count is increased before the request runs, so it grows even when the collect call
        // fails.
        VelreRiaLocalDataStorage.getInstance().increaseCollectCount();
        ThreadManager.post(() -> {
            boolean result = CollectService.collect(velreRiaInfo);
            ThreadManager.postUiThread(2, () -> {
                // A failed call leaves any earlier cached value in place; the callback still
                // receives false.
                if (result) {
                    collectCache.put(velreRiaInfo.appId, true);
                }
                if (requestResult != null) {
                    requestResult.result(result, null);
                }
            });
        });
    }

    public void cancelCollect(@NonNull String appId, @Nullable IRequestResult requestResult) {
        ThreadManager.post(() -> {
            boolean result = CollectService.cancelCollect(appId);
            ThreadManager.postUiThread(2, () -> {
                if (result) {
                    collectCache.put(appId, false);
                }
                if (requestResult != null) {
                    requestResult.result(result, null);
                }
            });
        });
    }

    public void isCollect(@NonNull String appId, @NonNull IRequestResult requestResult) { isCollect(appId, false, requestResult); }

    /**
     * With force true the cache is bypassed and refreshed from the service.
     */
    public void isCollect(@NonNull String appId, boolean force, @NonNull IRequestResult requestResult) {
        // An empty appId fails synchronously without touching the cache or the network.
        if (TextUtils.isEmpty(appId)) {
            requestResult.result(false, null);
            return;
        }
        // A cache hit answers synchronously on the caller's thread, with a Bundle holding
        // "isCollect".
        if (collectCache.containsKey(appId) && !force) {
            boolean collect = collectCache.get(appId);
            Bundle result = new Bundle();
            result.putBoolean("isCollect", collect);
            requestResult.result(true, result);
            return;
        }
        ThreadManager.post(() -> {
            Boolean result = CollectService.isCollect(appId);
            ThreadManager.postUiThread(2, () -> {
                // A null result from the service counts as failure and is not cached.
                if (result == null) {
                    requestResult.result(false, null);
                } else {
                    collectCache.put(appId, result);
                    Bundle data = new Bundle();
                    data.putBoolean("isCollect", result);
                    requestResult.result(true, data);
                }
            });
        });
    }

    public int getCollectCount(){
        return VelreRiaLocalDataStorage.getInstance().getCollectCount();
    }


    private static class Holder {
        private static final VelreRiaCollectManager INSTANCE = new VelreRiaCollectManager();
    }
}
