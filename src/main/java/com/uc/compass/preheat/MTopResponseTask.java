/*
 * Runnable that hands a finished prefetch response to CommonCache, keyed by the key of the
 * prefetch item.
 */
package com.uc.compass.preheat;

import com.uc.compass.base.TimeUtil;
import com.uc.compass.cache.CommonCache;
import com.uc.compass.export.module.IMTopService;

public final class MTopResponseTask implements Runnable {
    public final TimeUtil.Time              time;
    public final DataPrefetch.PrefetchItem  prefetchItem;
    public final IMTopService.Response      response;

    public MTopResponseTask(TimeUtil.Time time, DataPrefetch.PrefetchItem prefetchItem, IMTopService.Response response) {
        this.time = time;
        this.prefetchItem = prefetchItem;
        this.response = response;
    }

    @Override
    public final void run() {
        this.time.getDelta();
        CommonCache cache = CommonCache.getInstance();
        String key = this.prefetchItem.getKey();
        IMTopService.Response response = this.response;
        // A null response object is forwarded as a null payload, so the cache is still notified
        // for the key when the request produced nothing.
        cache.onPreHeadMTopRequestReceive(key, response != null ? response.response : null);
    }
}
