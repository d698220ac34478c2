/*
 * Runnable that asks the supplied network service to open a preconnection to the prefetch item's
 * URL. Both the service and the item must be non-null when it runs.
 */
package com.uc.compass.preheat;

import com.uc.compass.export.module.INetworkService;

public final class PreconnectTask2 implements Runnable {
    public final INetworkService                   networkService;
    public final DataPrefetch.PrefetchItem         prefetchItem;

    public PreconnectTask2(INetworkService networkService, DataPrefetch.PrefetchItem prefetchItem) {
        this.networkService = networkService;
        this.prefetchItem = prefetchItem;
    }

    @Override
    public final void run() {
        INetworkService service = this.networkService;
        DataPrefetch.PrefetchItem item = this.prefetchItem;
        service.addPreconnection(item.url);
    }
}
