/*
 * Resolver that starts a pre-order through ThreadManager and completes its future via
 * PayResultCallback, which updates the given cache entry on success.
 */
package com.alrivik.feature.study.edit.pay;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.pay.CameraPayApi;
import com.ucweb.common.util.thread.ThreadManager;

public final class PayResolver implements CallbackToFutureAdapter.Resolver {
    public final CameraPayApi.PreOrderParams payRequest;
    public final PaperSvipFreeCostManager.CacheEntry cacheEntry;

    public PayResolver(CameraPayApi.PreOrderParams payRequest, PaperSvipFreeCostManager.CacheEntry cacheEntry) {
        this.payRequest = payRequest;
        this.cacheEntry = cacheEntry;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The callback holds the completer, so the future stays pending until the pre-order
        // answers.
        ValueCallback2 resultCallback = new PayResultCallback(this.cacheEntry, completer);
        int defaultValue = CameraPayApi.DEFAULT_VALUE;
        CameraPayApi.PreOrderParams payRequest = this.payRequest;
        // attachCompleter runs inside getFuture, which evaluateCheck calls while holding the
        // manager's lock; the request itself is handed to ThreadManager.
        ThreadManager.execute(() -> CameraPayApi.precreateOrder(payRequest, resultCallback));
        return null;
    }

}
