/*
 * Runnable that prefetches one resource into a bundle through IResourceService. It wraps the item
 * in a PrefetchRequest and lets an optional IPrefetchService rewrite that request in
 * beforePrefetch. It then serializes the body to a JSON string and starts the fetch with the
 * item's maxAge and the caller's callback. After the call returns, the item takes back the
 * request's headers, body, URL and referer, which may have been rewritten.
 */
package com.uc.compass.preheat;

import com.alibaba.fastjson.JSON;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.Log;
import com.uc.compass.export.module.IPrefetchService;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.service.ModuleServices;

import java.util.HashMap;

public final class PrefetchResourceTask implements Runnable {
    public final HashMap                    headers;
    public final IResourceService           resourceService;
    public final String                     bundle;
    public final IDataCallback              callback;
    public final DataPrefetch.PrefetchItem  prefetchItem;

    public PrefetchResourceTask(DataPrefetch.PrefetchItem prefetchItem, HashMap headers, IResourceService resourceService, String bundle, IDataCallback callback) {
        this.prefetchItem = prefetchItem;
        this.headers = headers;
        this.resourceService = resourceService;
        this.bundle = bundle;
        this.callback = callback;
    }

    @Override
    public final void run() {
        HashMap headers = this.headers;
        IResourceService service = this.resourceService;
        String bundle = this.bundle;
        IDataCallback callback = this.callback;
        DataPrefetch.PrefetchItem item = this.prefetchItem;
        String url = item.url;
        CommonUtil.getPathUrl(item.referer);
        IPrefetchService prefetchService = ModuleServices.get(IPrefetchService.class);
        DataPrefetch.PrefetchRequest prefetchRequest = new DataPrefetch.PrefetchRequest(item.url, item.referer, headers, item.data, item.bundleName);
        if (prefetchService != null) {
            // The hook runs before the body is read and the fetch starts, so any change it makes
            // to the URL, headers or body is what the resource service receives.
            prefetchService.beforePrefetch(prefetchRequest);
        }
        JSON body = prefetchRequest.getBody();
        String jSONString = body != null ? body.toJSONString() : null;
        try {
            // maxAge is narrowed to int for the call. If the call throws, the exception is logged
            // and the write-back below is skipped, which leaves the item as it was.
            service.prefetchResource(prefetchRequest.getUrl(), prefetchRequest.getBundleName(), prefetchRequest.getHeaders(), bundle, jSONString, (int) item.maxAge, callback);
            item.headers = prefetchRequest.getHeaders();
            item.data = prefetchRequest.getBody();
            item.url = prefetchRequest.getUrl();
            item.referer = prefetchRequest.getReferer();
            Manifest.ParamsMatch.toString(item.match);
        } catch (Exception e) {
            Log.e("DataPrefetch", "prefetch error", e);
        }
    }
}
