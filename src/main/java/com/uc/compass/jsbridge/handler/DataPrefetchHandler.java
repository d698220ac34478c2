/*
 * Serves the deprecated "dataPrefetch" bridge module. Its one action, "fetch", parses params into
 * a DataPrefetch.PrefetchItem and hands it, with the callback, to PrefetchHandler.fetch. Other
 * actions go to rejectMissingMethod.
 */
package com.uc.compass.jsbridge.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.AbstractJSBridgeHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;
import com.uc.compass.preheat.DataPrefetch;

import java.util.Arrays;
import java.util.List;

@Deprecated
public class DataPrefetchHandler extends AbstractJSBridgeHandler {
    public static final String NAME = "dataPrefetch";

    @Override // com.uc.compass.jsbridge.AbstractJSBridgeHandler
    public List<String> exports() {
        // Lists the one call this module exposes, written in module.action form.
        return Arrays.asList("dataPrefetch.fetch");
    }

    @Override // com.uc.compass.jsbridge.AbstractJSBridgeHandler
    public void handle(IJSBridgeContext iJSBridgeContext, ICompassWebView iCompassWebView, String action, String params, IDataCallback<Object> iDataCallback) {
        DataPrefetch.PrefetchItem prefetchItem;
        TraceEvent scoped = TraceEvent.scoped("DataPrefetchHandler.handle");
        try {
            char c2 = 65535;
            if (action.hashCode() == 97322682 && action.equals("fetch")) {
                c2 = 0;
            }
            if (c2 != 0) {
                rejectMissingMethod(action, iDataCallback);
            } else if (!TextUtils.isEmpty(params) && (prefetchItem = JSON.parseObject(params, DataPrefetch.PrefetchItem.class)) != null) {
                String.format("fetch, params:%s", params);
                PrefetchHandler.fetch(prefetchItem, iDataCallback);
            }
            // The trace scope is closed on both the normal and the throwing path. A failure while
            // closing is added as suppressed to the original throwable.
            if (scoped != null) {
                scoped.close();
            }
        } catch (Throwable th) {
            if (scoped != null) {
                try {
                    scoped.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
    }
}
