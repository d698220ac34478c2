/*
 * Starts network prefetches requested by page script. JSON.parseObject parses the payload into
 * PrefetchInfo. If its prefetchList is non-empty and prefetching is enabled, each entry with a
 * valid url is started at once, and the callback gets OK with success 1. Every outcome goes
 * through the callback, and the method returns null.
 */
package app.sgi.jsapi;

import com.alibaba.fastjson.JSON;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.searchweb.window.sgi.prefetch.PrefetchInfo;
import com.alrivik.feature.searchweb.window.sgi.prefetch.PrefetchInfoBean;
import com.ucweb.common.util.network.URLUtil;

import app.jssdk.ResultCallback;
import app.net.prefetch.PrefetchManager;
import app.net.prefetch.PrefetchRequestInfo;
import app.net.prefetch.PrefetchStats2;
import collection.CollectionUtils;

import org.json.JSONObject;

public class PrefetchApi extends BaseJsApi {

    @Override
    protected JSApiResult doHandle(String method, JSONObject jsonObject, int webViewId, String originUrl, ResultCallback callback) {
        try {
            // A null jsonObject throws here and is answered with UNKNOWN_ERROR; callback.onResult
            // is called without a null check on every path.
            PrefetchInfo prefetchInfo = JSON.parseObject(jsonObject.toString(), PrefetchInfo.class);
            if (prefetchInfo != null && !CollectionUtils.isEmpty(prefetchInfo.prefetchList)) {
                boolean enablePrefetch = PrefetchManager.getInstance().isPrefetchEnabled();

                if (!enablePrefetch) {
                    // When prefetching is off, the request is still passed to stats before
                    // ACCESS_DENY is sent.
                    PrefetchStats2.reportSgiPrefetch(prefetchInfo);
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.ACCESS_DENY, ""));
                    return null;
                }
                if (!CollectionUtils.isEmpty(prefetchInfo.prefetchList)) {
                    for (PrefetchInfoBean item : prefetchInfo.prefetchList) {
                        // Invalid urls are skipped without notice and the call still reports
                        // success. Only a deepPrefetchEnabled value of 1 turns deep prefetch on.
                        if (URLUtil.isValidUrl(item.url)) {
                            PrefetchRequestInfo.Builder2 builder2 = new PrefetchRequestInfo.Builder2();
                            builder2.setUrl(item.url).setDeepPrefetch(1 == item.deepPrefetchEnabled);
                            PrefetchManager.getInstance().startPrefetchImmediately(builder2.build());
                        }
                    }
                }
                JSONObject result = new JSONObject();
                result.put("success", "1");
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
            } else {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            }
        } catch (Exception e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "exception"));
        }
        return null;
    }
}
