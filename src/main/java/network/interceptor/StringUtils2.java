/*
 * Adjusts outgoing requests and records response details through a BaseNetworkDelegate registered
 * in onInit. Before a request that carries a trace ID, it sets a routing policy and network flags
 * from RuleCache and WebReloadHelper, fills a missing Referer from SearchWebCache, and marks
 * search and sgi URLs with scene headers, trace IDs and a fuzz-match flag. On a response, it
 * stores status codes by trace ID, forwards the data to WebEventTracer and saves content length,
 * type and prefetch state keyed by a CRC32 of the URL.
 */
package network.interceptor;

import android.text.TextUtils;

import app.component.OnceInitializer;
import app.delegate.DelegateRegistry;
import app.network3.BaseNetworkDelegate;
import app.prefs2.PrefsUtil;
import app.rule2.RuleCache;
import app.search3.SearchParamHelper;
import app.webevent.WebEventTracer;
import search.trace.PrefetchTraceStore;

import com.uc.sdk.ulog.ULog;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.INetworkDelegate;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.searchweb.SearchWebCache;
import com.alrivik.feature.searchweb.trace.WebViewTraceIds;
import com.alrivik.feature.searchweb.window.suggest.SgiUtils;
import com.alrivik.feature.webwindow.netcheck.WebReloadHelper;
import com.alrivik.startup.trace.ActivePromotionTrace;
import com.ucweb.common.util.network.URLUtil;

import java.util.Arrays;
import java.util.Map;
import java.util.zip.CRC32;

public class StringUtils2 extends OnceInitializer {

    private final BaseNetworkDelegate listener = new BaseNetworkDelegate() {

        @Override
        public void onCompleted(WebView webView, String url, Map<String, String> headers) {
            if (headers != null && webView != null) {
                String resourceType = headers.get("uc-res-type");
                if (resourceType != null) {
                    Integer.parseInt(resourceType);
                }
            }
        }

        @Override
        public void onError(WebView webView, String s, int i, Map<String, String> headers) {
        }

        @Override
        public void onResponseReceived(WebView webView, INetworkDelegate.IResponseData responseData) {
            if (responseData != null && responseData.getExtraInfo() != null) {
                String[] headerValues = responseData.getHeaderValues();
                responseData.getExtraInfo().toString();
                Arrays.toString(headerValues);
                responseData.getUrl();

                // Only responses whose extra info marks the resource type as "0" and carries a
                // non-empty trace ID have their status code stored, keyed by that trace ID.
                if (responseData.getExtraInfo() != null &&
                        !responseData.getExtraInfo().isEmpty() &&
                        TextUtils.equals("0", responseData.getExtraInfo().get("uc-res-type"))) {
                    String traceID = responseData.getExtraInfo().get("uc-exwv-id");
                    int statusCode = responseData.getStatusCode();
                    if (!TextUtils.isEmpty(traceID)) {
                        WebReloadHelper.putMainFrameStatusCode(traceID, statusCode);
                    }
                }
            }

            if (webView != null && responseData != null && responseData.getExtraInfo() != null) {
                WebEventTracer.INSTANCE.onNetworkResponse(responseData);
            }

            if (webView != null && responseData.getHeaders() != null) {
                int requestId = PrefetchTraceStore.DEFAULT_KEY;
                // Header maps here are matched by exact key, so each value is tried in lower case,
                // title case and upper case. The first non-empty result wins, and any other
                // spelling yields null.
                String contentlength = responseData.getHeaders().get("content-length");
                if (TextUtils.isEmpty(contentlength)) {
                    contentlength = responseData.getHeaders().get("Content-Length");
                }
                if (TextUtils.isEmpty(contentlength)) {
                    contentlength = responseData.getHeaders().get("CONTENT-LENGTH");
                }
                String contentType = responseData.getHeaders().get("content-type");
                if (TextUtils.isEmpty(contentType)) {
                    contentType = responseData.getHeaders().get("Content-Type");
                }
                if (TextUtils.isEmpty(contentType)) {
                    contentType = responseData.getHeaders().get("CONTENT-TYPE");
                }
                // Null when the extra-info map is missing; that null is passed straight to
                // putPrefetchInfo.
                String unusedSincePrefetch = responseData.getExtraInfo() != null
                        ? responseData.getExtraInfo().get("uc-unused-since-prefetch") : null;
                String url = responseData.getUrl();
                // The key is the CRC32 of the URL's bytes in the default charset, written as
                // upper-case hex with no leading zeros, so a checksum of 0x0000ABCD becomes
                // "ABCD".
                CRC32 crc32 = new CRC32();
                crc32.update(url.getBytes());
                String requestIdStr = Long.toHexString(crc32.getValue()).toUpperCase();
                PrefetchTraceStore.putPrefetchInfo(webView, requestIdStr, contentlength, contentType, unusedSincePrefetch);
            }
        }

        // Returns without changes unless the request has an extra-info map with a non-empty trace
        // ID, so none of the policy, header or URL edits below apply to requests that lack one.
        @Override
        public void onBeforeSendRequest(WebView webView, INetworkDelegate.IRequestData requestData) {
            if (requestData == null) {
                return;
            }

            if (requestData.getExtraInfo() == null) {
                return;
            }

            String traceID = requestData.getExtraInfo().get("uc-exwv-id");
            if (TextUtils.isEmpty(traceID)) {
                return;
            }

            // 获取原始过来时的 Request Url
            String originRequestUrl = requestData.getExtraInfo().get("uc-origin-url");
            // The rule match and the URL checks below use the origin URL when present and
            // otherwise the request's own URL.
            if (TextUtils.isEmpty(originRequestUrl)) {
                originRequestUrl = requestData.getUrl();
            }

            // The policy key is written up to three times, in this order: the rule-cache match,
            // then the direct-connect list, then the DNS-change list. The last two both write "d"
            // after any rule-cache value.
            String policyFromRuleCache = RuleCache.match(webView.hashCode(), originRequestUrl);
            if (!TextUtils.isEmpty(policyFromRuleCache)) {
                requestData.setExtraInfo("uc-missile-policy", policyFromRuleCache);
            }

            if (WebReloadHelper.isInConnectDirectList(traceID)) {
                requestData.setExtraInfo("uc-missile-policy", "d");
            }
            if (WebReloadHelper.isInDNSChangeList(traceID)) {
                requestData.setExtraInfo("uc-req-pt-unet-enable-doh", "1");
                requestData.setExtraInfo("uc-missile-policy", "d");
            }
            if (WebReloadHelper.isCloseFreeFlow(traceID)) {
                requestData.setExtraInfo("uc-req-pt-unet-disable-proxy", "1");
            }
            // Clears the direct-verify flag only for resource requests from a source
            // SearchParamHelper matches while direct verification is disabled. The value is put
            // directly into the map returned by getExtraInfo().
            if (isResourceRequest(requestData) && !SearchParamHelper.isDirectVerifyEnabled() && SearchParamHelper.isPorscheSource(originRequestUrl)) {
                requestData.getExtraInfo().put("uc-msl-drvf", "0");
            }
            if (ReleaseConfig.isUnofficialRelease()) {
                requestData.getExtraInfo().toString();
            }
            // Stamped with the current wall-clock milliseconds for every request that passed the
            // trace-ID check.
            ActivePromotionTrace.setNetworkDelegateStamp(originRequestUrl, System.currentTimeMillis());
            // add appended headers
            if (requestData.getHeaders() != null && isResourceRequest(requestData) &&
                    TextUtils.isEmpty(requestData.getHeaders().get("Referer"))) {
                // Only resource requests that have a header map and no Referer reach here. The
                // cache is queried with the current URL first and then with the origin URL, and
                // nothing is set if both lookups are empty.
                String appendedRefererHeader = SearchWebCache.getInstance().getValue(requestData.getUrl());
                if (TextUtils.isEmpty(appendedRefererHeader)) {
                    appendedRefererHeader = SearchWebCache.getInstance().getValue(originRequestUrl);
                }
                if (!TextUtils.isEmpty(appendedRefererHeader)) {
                    requestData.setHeader("Referer", appendedRefererHeader);
                }

            }


            // Search pages always end up with the scene header equal to
            // SgiUtils.getSkeletonScene(); the header is written only when it is missing or
            // different.
            if (SgiUtils.isSearchPageUrl(originRequestUrl)) {
                Map<String, String> headers = requestData.getHeaders();
                boolean hasNewsearchSceneHeader = headers != null && headers.containsKey("newsearch-scene")
                        && SgiUtils.getSkeletonScene().equals(headers.get("newsearch-scene"));
                if (!hasNewsearchSceneHeader) {
                    requestData.setHeader("newsearch-scene", SgiUtils.getSkeletonScene());
                }

                // The WebView's trace ID, found by its hashCode(), is added only for resource
                // requests to network URLs and never replaces an existing value.
                if (isResourceRequest(requestData)
                        && URLUtil.isNetworkUrl(originRequestUrl)
                        && WebViewTraceIds.hasTraceIdByHash(webView.hashCode())
                        && !requestData.getExtraInfo().containsKey("uc-biz-wv_traceid")) {
                    requestData.getExtraInfo().put("uc-biz-wv_traceid", WebViewTraceIds.getTraceIdByHash(webView.hashCode()));
                }

            }
            // The request is left as it is only when its scene header is already "content".
            // Otherwise the scene is added as a URL parameter if absent, which replaces the
            // request URL, and the header is set to the skeleton scene.
            if (SgiUtils.isSgiUrl(originRequestUrl)) {
                // 是sgi接口
                Map<String, String> headers = requestData.getHeaders();
                boolean hasNewsearchSceneHeader = headers != null && headers.containsKey("newsearch-scene")
                        && "content".equals(headers.get("newsearch-scene"));
                if (!hasNewsearchSceneHeader) {
                    boolean hasNewsearchSceneArgs = URLUtil.hasParam(originRequestUrl, "newsearch-scene");
                    if (!hasNewsearchSceneArgs) {
                        // originRequestUrl now carries the added parameter, so the trace-ID check
                        // and the search-result check below test the rewritten URL.
                        originRequestUrl = URLUtil.addParam(originRequestUrl, "newsearch-scene",
                                SgiUtils.getSkeletonScene(), true);
                        requestData.setUrl(originRequestUrl);
                    }
                    requestData.setHeader("newsearch-scene", SgiUtils.getSkeletonScene());
                }

                if (isResourceRequest(requestData)
                        && URLUtil.isNetworkUrl(originRequestUrl)
                        && WebViewTraceIds.hasTraceIdByHash(webView.hashCode())
                        && !requestData.getExtraInfo().containsKey("uc-biz-wv_traceid")) {
                    requestData.getExtraInfo().put("uc-biz-wv_traceid", WebViewTraceIds.getTraceIdByHash(webView.hashCode()));
                }

            }

            if (SgiUtils.isSearchResultUrl(originRequestUrl)) {
                // The flag is sent unless the stored preference is false; with no stored value, it
                // defaults to true.
                boolean sgiFuzzMatchEnable = PrefsUtil.getBoolean("cms_sgi_fuzz_prefetch_enable", true);
                if (sgiFuzzMatchEnable) {
                    requestData.setExtraInfo("uc-unet-enable-fuzz-match", "1");
                }
            }
        }

        private boolean isResourceRequest(INetworkDelegate.IRequestData data) {
            return data != null && data.getExtraInfo() != null &&
                    !data.getExtraInfo().isEmpty() && TextUtils.equals("0", data.getExtraInfo().get("uc-res-type"));
        }
    };

    /**
     * Accepts exactly "d", "m" and "fm"; null, empty and any other string return false.
     */
    public static boolean isSupportedPolicy(String policy) {
        return !TextUtils.isEmpty(policy) && (TextUtils.equals(policy, "d") || TextUtils.equals(policy, "m") || TextUtils.equals(policy, "fm"));
    }

    @Override
    public void onInit() {
        ULog.i("UnetNetworkService", "UnetNetworkService：onMount()");
        DelegateRegistry.registerDelegate(listener, BaseNetworkDelegate.class);

    }
}
