/*
 * Stores a PayResponse in the manager's responseCache under commodityId followed by payChannel,
 * then passes the response on to an optional callback.
 */
package com.alrivik.feature.study.edit.pay;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.pay.Commodity;
import com.alrivik.feature.study.pay.PayResponse;

import java.util.Map;

public final class PayResponseCacheCallback implements ValueCallback2 {
    public final ExportSvipPayManager manager;
    public final String commodityId;
    public final String payChannel;
    public final ValueCallback2 callback;

    public PayResponseCacheCallback(ExportSvipPayManager manager, String commodityId, String payChannel, ValueCallback2 callback) {
        this.manager = manager;
        this.commodityId = commodityId;
        this.payChannel = payChannel;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object o) {
        PayResponse response = (PayResponse) o;
        ExportSvipPayManager manager = this.manager;
        // A null response is not cached but is still forwarded, so the callback must accept null.
        if (response != null) {
            Map<String, PayResponse<Commodity>> cache = manager.responseCache;
            String key = this.commodityId + this.payChannel;
            cache.put(key, response);
        }

        // Forwarding happens after caching, so code reached from the callback can already read the
        // new entry.
        ValueCallback2 callback = this.callback;
        if (callback != null) {
            callback.onReceiveValue(response);
        }

    }
}
