/*
 * Handles a PayResponse: it turns off loading, and on success removes the cached commodity
 * response for this commodity and channel, then reports OK with the export type to the result
 * callback; any other code reports ERROR.
 */
package com.alrivik.feature.study.edit.pay;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.pay.Commodity;
import com.alrivik.feature.study.pay.PayResponse;

import java.util.Map;

public final class PayCompleteCallback implements ValueCallback2 {
    public final ExportSvipPayManager manager;
    public final ValueCallback2 loadingCallback;
    public final String commodityId;
    public final String payChannel;
    public final ValueCallback2 resultCallback;
    public final IExportManager.ExportResultType exportResultType;

    public PayCompleteCallback(ExportSvipPayManager manager, ValueCallback2 loadingCallback, String commodityId, String payChannel, ValueCallback2 resultCallback, IExportManager.ExportResultType exportResultType) {
        this.manager = manager;
        this.loadingCallback = loadingCallback;
        this.commodityId = commodityId;
        this.payChannel = payChannel;
        this.resultCallback = resultCallback;
        this.exportResultType = exportResultType;
    }

    @Override
    public final void onReceiveValue(Object o) {
        PayResponse response = (PayResponse) o;
        ExportSvipPayManager manager = this.manager;
        // Loading is turned off first, for success and failure alike.
        this.loadingCallback.onReceiveValue(false);
        PayResponse.Code code = response.getCode();
        if (code == PayResponse.Code.SUCCESS) {
            Map<String, PayResponse<Commodity>> cache = manager.responseCache;
            // This is the key PayResponseCacheCallback stores under; for example, commodity "c1"
            // on channel "ch" gives "c1ch". Removing it means the next lookup for that pair finds
            // nothing cached.
            String key = this.commodityId + this.payChannel;
            cache.remove(key);
            this.resultCallback.onReceiveValue(new ExportSvipPayManager.PayResult2(ExportSvipPayManager.RightState.OK, this.exportResultType));
        } else {
            // The failure result carries no export type, unlike the success result.
            this.resultCallback.onReceiveValue(new ExportSvipPayManager.PayResult2(ExportSvipPayManager.RightState.ERROR));
        }

    }
}
