/*
 * Serves three prefetch calls. "fetchBundle" asks the resource service to prefetch a named bundle.
 * "fetchData" maps params onto a DataPrefetch.PrefetchItem and passes it to the static fetch.
 * "fetchResource" asks the network service to prefetch an http(s) URL. The static fetch rewrites
 * the item's URL through a registered IUrlHandler before handing it to
 * DataPrefetch.fetchThenRecord. Only "fetchData" is listed in exports, although handle also
 * switches on the other two names.
 */
package com.uc.compass.jsbridge.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.Settings;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.cache.ResourceServiceUtils;
import com.uc.compass.export.module.INetworkService;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.export.module.IUrlHandler;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.AbstractJSBridgeHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;
import com.uc.compass.preheat.DataPrefetch;
import com.uc.compass.preheat.PrefetchHelper;
import com.uc.compass.service.ModuleServices;

import java.util.Arrays;
import java.util.List;

public class PrefetchHandler extends AbstractJSBridgeHandler {
    public static final String NAME = "prefetch";

    /**
     * A null item fails with "params null", and the callback itself may be null. Success is
     * reported right after fetchThenRecord is called, and it carries no data; null is passed as
     * fetchThenRecord's second argument.
     */
    public static void fetch(DataPrefetch.PrefetchItem item, IDataCallback<Object> callback) {
        if (item == null) {
            if (callback != null) {
                callback.onFail("params null");
            }
            return;
        }
        // Translation happens only for a non-empty url while an IUrlHandler is registered. It
        // overwrites item.url in place, so the caller's item ends up holding the translated URL.
        if (!TextUtils.isEmpty(item.url) && ModuleServices.get(IUrlHandler.class) != null) {
            item.url = ModuleServices.get(IUrlHandler.class).translateUrl(item.url);
        }
        DataPrefetch.fetchThenRecord(item, null);
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    @Override
    public List<String> exports() {
        return Arrays.asList(
                NAME + ".fetchData"
        );
    }

    @Override
    public void handle(IJSBridgeContext context, ICompassWebView webView, String method, String params, IDataCallback<Object> dataCallback) {
        try (TraceEvent e = TraceEvent.scoped("PrefetchHandler.handle")) {
            JSONObject jo = null;
            // Empty params leave jo null. Each branch then fails with "invalid params", except
            // that fetchResource reports a missing service first.
            if (!TextUtils.isEmpty(params)) {
                jo = JSON.parseObject(params);
            }

            switch (method) {
                case "fetchBundle":
                    // fetchBundle is gated by a settings flag. When the flag is off, handle
                    // returns at once; the try-with-resources still closes the trace event.
                    if (!Settings.getInstance().getBoolean("cms_compass_js_prefetch_bundle_enable")) {
                        dataCallback.onFail("prefetch.fetchBundle API is not enabled");
                        return;
                    }
                    String name = null;
                    if (jo != null) {
                        name = jo.getString("name");
                    }
                    int scene = 0;
                    if (jo != null) {
                        // getIntValue yields 0 when "scene" is absent, so 0 is the default scene.
                        scene = jo.getIntValue("scene");
                    }
                    if (TextUtils.isEmpty(name)) {
                        if (dataCallback != null) {
                            dataCallback.onFail("invalid params");
                        }
                        break;
                    }
                    IResourceService resourceService = ModuleServices.get(IResourceService.class);
                    if (resourceService != null) {
                        // Service results are mapped onto the bridge callback. A failure code of
                        // 404, for example, is reported as "errorCode:404".
                        resourceService.fetchBundle(name, scene, new IResourceService.IPrefetchCallback() {
                            @Override
                            public void onSuccess(int scene) {
                                dataCallback.onSuccess(null);
                            }

                            @Override
                            public void onFail(int scene, int code) {
                                String errorStr = "errorCode:" + code;
                                dataCallback.onFail(errorStr);
                            }
                        });
                    } else {
                        dataCallback.onFail("prefetch service not registered");
                        ResourceServiceUtils.onServiceNotFound("PrefetchHandler");
                    }
                    break;
                case "fetchData":
                    if (jo != null) {
                        // Fields of the params object are bound by name onto a PrefetchItem, which
                        // then goes through the same path as external callers of fetch.
                        DataPrefetch.PrefetchItem item = JSON.toJavaObject(jo, DataPrefetch.PrefetchItem.class);
                        if (item != null) {
                            String.format("fetch, params:%s", params);
                            fetch(item, dataCallback);
                            break;
                        }
                    }
                    if (dataCallback != null) {
                        dataCallback.onFail("invalid params");
                    }
                    break;
                case "fetchResource":
                    INetworkService service = ModuleServices.get(INetworkService.class);
                    if (service == null) {
                        if (dataCallback != null) {
                            dataCallback.onFail("service not found");
                        }
                        break;
                    }
                    if (jo != null) {
                        String url = jo.getString("url");
                        boolean isDeepPrefetch = jo.getBooleanValue("enableDeepPrefetch");
                        boolean isForMainFrame = jo.getBooleanValue("isForMainFrame");
                        // The flag packs two bits: 2 for a main-frame resource and 1 for deep
                        // prefetch. Both true gives 3, only deep gives 1, and neither gives 0.
                        int flag = isForMainFrame ? 2 : 0;

                        if (isDeepPrefetch) {
                            flag |= 1;
                        }
                        // Only URLs accepted by HttpUtil.isHttpScheme are prefetched; anything
                        // else falls through to "invalid params".
                        if (HttpUtil.isHttpScheme(url)){
                            // isForMainFrame is passed both on its own and folded into flag.
                            service.prefetch(url, PrefetchHelper.userAgent(), null, null, null, isForMainFrame, flag);
                            dataCallback.onSuccess(null);
                            break;
                        }
                    }
                    if (dataCallback != null) {
                        dataCallback.onFail("invalid params");
                    }
                    break;
                default:
                    // Unknown method names are handed to the base class's rejection.
                    rejectMissingMethod(method, dataCallback);
                    break;
            }
        }
    }
}
