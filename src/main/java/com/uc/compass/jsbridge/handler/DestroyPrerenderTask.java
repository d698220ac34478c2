/*
 * Runnable that asks PrerenderManager to destroy the prerender registered under a name, taking the
 * Android Context from the bridge context at run time.
 */
package com.uc.compass.jsbridge.handler;

import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;
import com.uc.compass.preheat.PrerenderManager;

public final class DestroyPrerenderTask implements Runnable {
    public final IJSBridgeContext context;
    public final String name;
    public final IDataCallback callback;

    public DestroyPrerenderTask(IJSBridgeContext bridgeContext, String name, IDataCallback callback) {
        this.context = bridgeContext;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public final void run() {
        PrerenderManager instance = PrerenderManager.getInstance();
        Boolean destroyPrerender = instance.destroyPrerender(context.getContext(), name);
        // This goes through onSuccess even when the result is false, so callers must read the
        // Boolean payload to learn whether anything was destroyed.
        callback.onSuccess(destroyPrerender);
    }
}
