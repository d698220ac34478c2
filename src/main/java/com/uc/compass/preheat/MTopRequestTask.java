/*
 * Runnable that sends one prefetch request through the IMTopService module. It first asks the
 * shared CommonCache whether the request should go ahead. If so, it marks the prefetch item as
 * started and hands the params and callback to the service, which reports the outcome through that
 * callback.
 */
package com.uc.compass.preheat;

import com.uc.compass.cache.CommonCache;
import com.uc.compass.export.module.IMTopService;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.service.ModuleServices;

import java.util.Map;

public final class MTopRequestTask implements Runnable {
    public final Map                        params;
    public final IDataCallback              callback;
    public final DataPrefetch.PrefetchItem  prefetchItem;

    public MTopRequestTask(Map params, DataPrefetch.PrefetchItem prefetchItem, IDataCallback callback) {
        this.params = params;
        this.prefetchItem = prefetchItem;
        this.callback = callback;
    }

    @Override
    public final void run() {
        IMTopService mTopService = ModuleServices.get(IMTopService.class);
        IDataCallback callback = this.callback;
        if (mTopService != null) {
            CommonCache cache = CommonCache.getInstance();
            Map params = this.params;
            DataPrefetch.PrefetchItem item = this.prefetchItem;
            // When the cache declines the setup, nothing is sent and the callback is never
            // invoked.
            if (cache.onPreHeatMTopRequestSetup(params, item)) {
                item.markStart();
                mTopService.requestMTop(params, callback);
            }
        } else {
            // Without a registered service, the callback fails at once, so the caller still gets
            // an answer on this path.
            callback.onFail("mtop service not found.");
        }
    }
}
