/*
 * Runnable that starts a network prefetch of the item's URL through the network service that
 * PrefetchHelper returns. It does nothing when no service is available. It builds an extra-info
 * map from the item and, when the item has a params-match rule, adds fuzzy-match entries built
 * from that rule's params.
 */
package com.uc.compass.preheat;

import com.uc.compass.export.module.INetworkService;
import com.uc.compass.manifest.Manifest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NetworkPrefetchTask implements Runnable {
    public final Map                                            extraParams;
    public final DataPrefetch.PrefetchItem                      prefetchItem;

    public NetworkPrefetchTask(DataPrefetch.PrefetchItem prefetchItem, Map extraParams) {
        this.prefetchItem = prefetchItem;
        this.extraParams = extraParams;
    }

    @Override
    public final void run() {
        Map extraParams = this.extraParams;
        INetworkService networkService = PrefetchHelper.getNetworkService();
        if (networkService != null) {
            DataPrefetch.PrefetchItem item = this.prefetchItem;
            Manifest.ParamsMatch match = item.match;
            List<String> params = match != null ? match.params : null;
            // Copies extra_info instead of passing it on, so the fuzzy-match entries added below
            // do not change the item's own map.
            HashMap extraInfo = item.extra_info != null ? new HashMap<>(item.extra_info) : new HashMap<>();
            if (params != null) {
                PrefetchHelper.setFuzzyMatchExtraInfo(extraInfo, params);
            }
            Manifest.ParamsMatch.toString(item.match);
            networkService.prefetch(item.url, null, extraParams, extraInfo, null, false, 1);
        }
    }
}
