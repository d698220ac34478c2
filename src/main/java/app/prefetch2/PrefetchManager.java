/*
 * Starts prefetch requests for a URL and, when asked, for its "m." variant, and keeps one progress
 * record per URL. startPrefetch reads limits and flags from a PrefetchParams and lets the config
 * holder replace non-zero tag limits. It then calls doPrefetch once per URL and reports a start
 * event. doPrefetch builds and enqueues the HTTP request, stores a DocumentRecord in
 * prefetchStates and adds the URL to prefetchingUrls. Its callback updates that record, and after
 * a first-attempt failure whose error code is in the retry list it runs doPrefetch once more with
 * isRetry true.
 */
package app.prefetch2;

import android.text.TextUtils;

import com.uc.base.net.unet.HttpCallback;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpRequestInfo;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.impl.UnetEngine;
import com.alrivik.feature.commonprefetch.cms.CommonPrefetchConfigCmsData;
import com.alrivik.feature.commonprefetch.cms.CommonPrefetchRetryCmsData;

import app.model3.DocumentRecord;
import app.prefetch.cms.CommonPrefetchConfigHolder;
import app.prefetch.cms.PrefetchRetryConfigHolder;
import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PrefetchManager {
    private static class SingletonHolder {
        /**
         * Built with a null marker the first time getInstance touches the holder class, since JVM
         * class initialization runs once; the constructor body is empty.
         */
        private static PrefetchManager INSTANCE = new PrefetchManager(null);

        static PrefetchManager instance() {
            return INSTANCE;
        }
    }

    public static PrefetchManager getInstance() {
        return SingletonHolder.instance();
    }

    /**
     * URLs that have been enqueued and not yet taken out by removePending; a set, so a repeat or
     * retry of the same URL adds no second entry.
     */
    private Set<String> prefetchingUrls = new HashSet<>();
    /**
     * Keyed by URL; a later doPrefetch for the same URL, including a retry, replaces the record,
     * and the callbacks look the record up by URL, so they always update the current one.
     */
    private Map<String, DocumentRecord> prefetchStates = new ConcurrentHashMap<>();

    /**
     * All record bookkeeping below runs only while this is non-null; with it set to null,
     * prefetchStates is never filled or updated.
     */
    PrefetchTracker tracker = new PrefetchTracker() {};
    
    public interface PrefetchTracker {}

    private void doPrefetch(String url, String metricTag, int deepPrefetchScriptCount, int deepPrefetchLinkCount, int deepPrefetchImgCount, boolean enableLocHref, boolean isRetry, boolean enableDrvf, final HashMap<String, String> headers) {
        // Timeouts are in seconds and are turned into milliseconds when passed to the builder; a
        // missing config or a value of 0 or less gives 30, for example 0 becomes 30 and then 30000
        // ms.
        int connectTimeout = 30;
        int readTimeout = 30;

        CommonPrefetchConfigCmsData config = CommonPrefetchConfigHolder.getInstance().getConfig();
        connectTimeout = config == null || config.prefetchConnectTimeout <= 0 ? 30 : config.prefetchConnectTimeout;
        CommonPrefetchConfigCmsData config2 = CommonPrefetchConfigHolder.getInstance().getConfig();
        readTimeout = config2 == null || config2.prefetchReadTimeout <= 0 ? 30 : config2.prefetchReadTimeout;


        if (tracker != null) {
            if (!TextUtils.isEmpty(url)) {
                // Field use across this class: lastModified is the start time, readOnly marks a
                // retry, size later holds the end time, width the status code, type the error code
                // and path the error message; the callbacks skip records marked hidden.
                DocumentRecord record = new DocumentRecord();
                // state 1: request started
                record.flags = 1;
                record.lastModified = System.currentTimeMillis();
                record.readOnly = isRetry;
                prefetchStates.put(url, record);
            }
        }

        HttpRequestInfo.Builder builder = new HttpRequest.Builder().url(url).enablePrefetch(true).enableDeepPrefetch(true);
        builder.enableHttpCache(true).metricLogTag(metricTag);
        builder.resourceType(0).extraInfo("uc-msl-prefetch", "1");
        builder.enableDeepPrefetchLocationHref(enableLocHref).deepPrefetchLimitTagImg(deepPrefetchImgCount)
                .deepPrefetchLimitTagScript(deepPrefetchScriptCount).deepPrefetchLimitTagLink(deepPrefetchLinkCount)
                .disablePrefetchForceRefresh(true).skipDeepPrefetchResponseHeaderCheck(true)
                .enableCachePrefetchTransientHeaders(true).connectTimeout(connectTimeout * 1000)
                .readTimeout(readTimeout * 1000);
        // The drvf entry is added only to switch it off; when enableDrvf is true, no drvf entry
        // goes into extra info.
        if (!enableDrvf) {
            builder.extraInfo("uc-msl-drvf", "0");
        }
        // The policy header goes into extra info only when its value is valid, but it is always
        // removed before the rest are added as request headers. It is removed from a copy, so a
        // retry or the mobile request still sees it in the shared map.
        if (headers != null && !headers.isEmpty()) {
            HashMap<String, String> requestHeaders = new HashMap<>(headers);
            // the policy header is passed as extra info instead of a request header
            if (requestHeaders.containsKey("uc-missile-policy")) {
                if (StringUtils2.isValid(requestHeaders.get("uc-missile-policy"))) {
                    builder.extraInfo("uc-missile-policy", requestHeaders.get("uc-missile-policy"));
                }
                requestHeaders.remove("uc-missile-policy");
            }
            builder.addHeaders(requestHeaders);
        }
        HttpRequest request = builder.build();
        // onResponseStart and onCancel do nothing, so a cancelled request leaves its record at
        // state 1.
        request.setCallback(new HttpCallback() {
            @Override
            public void onResponseStart(HttpRequest request, HttpResponse response) {}

            @Override
            public boolean onRedirect(HttpRequest request, String relocateUrl) {
                return false;
            }

            @Override
            public void onBodyReceived(HttpRequest paramHttpRequest, HttpResponse paramHttpResponse) {
                if (tracker != null) {
                    // With no response object the code is -999, so width then holds -999 instead
                    // of an HTTP status.
                    int code = paramHttpResponse != null ? paramHttpResponse.statusCode() : -999;
                    if (!TextUtils.isEmpty(url)) {
                        DocumentRecord record = prefetchStates.get(url);
                        if (record != null && !record.hidden) {
                            record.size = System.currentTimeMillis();
                            // state 2: body received
                            record.flags = 2;
                            record.width = code;
                            record.readOnly = isRetry;
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpException resultCode) {
                // A null exception gives -999 and an empty message, and -999 only counts for a
                // retry if the retry list holds the string "-999".
                int errorCode = resultCode != null ? resultCode.errorCode() : -999;
                String msg = resultCode != null ? resultCode.getMessage() : "";

                if (tracker != null) {
                    if (!TextUtils.isEmpty(url)) {
                        DocumentRecord record = prefetchStates.get(url);
                        if (record != null && !record.hidden) {
                            record.size = System.currentTimeMillis();
                            // state 4: failed
                            record.flags = 4;
                            record.type = errorCode;
                            record.path = msg;
                            record.readOnly = isRetry;
                        }
                    }
                }

                // A retry happens only on a first attempt; the retried call passes isRetry true,
                // so each failing start gets at most one retry.
                boolean needRetry = false;
                if (!isRetry) {
                    CommonPrefetchRetryCmsData retryConfig = PrefetchRetryConfigHolder.getInstance().getConfig();
                    needRetry = retryConfig != null ? retryConfig.enableRetry : false;
                }
                if (needRetry) {
                    boolean codeEquals = false;
                    CommonPrefetchRetryCmsData commonPrefetchRetryCmsData = PrefetchRetryConfigHolder.getInstance().getConfig();
                    if (commonPrefetchRetryCmsData != null && commonPrefetchRetryCmsData.retryCodeList != null) {
                        for (String code : commonPrefetchRetryCmsData.retryCodeList) {
                            // The error code is compared as its decimal string, ignoring case; for
                            // example, errorCode -310 matches a list entry "-310".
                            if (String.valueOf(errorCode).equalsIgnoreCase(code)) {
                                codeEquals = true;
                                break;
                            }
                        }
                    }
                    if (codeEquals) {
                        // The retry gets the shared headers map, so the policy header is still
                        // there, and it keeps this request's enableLocHref, which is false for the
                        // mobile request; the retry stat is reported after the retry is enqueued.
                        retryPrefetch(PrefetchManager.this, url, metricTag, deepPrefetchScriptCount, deepPrefetchLinkCount, deepPrefetchImgCount, enableLocHref, true, enableDrvf, headers);
                        PrefetchStats2.reportRetry(url, deepPrefetchImgCount, deepPrefetchScriptCount, deepPrefetchLinkCount, metricTag, enableLocHref);
                    }


                }
            }

            @Override
            public void onCancel(HttpRequest request) {
            }
        });
        request.enqueue();
        // The URL joins the pending set whatever the outcome; no callback removes it, so only
        // removePending does.
        this.prefetchingUrls.add(url);
    }


    /**
     * Static route from the callback back into doPrefetch on the given instance, passing every
     * argument through unchanged.
     */
    static void retryPrefetch(PrefetchManager instance, String url, String metricTag, int deepPrefetchScriptCount, int deepPrefetchLinkCount, int deepPrefetchImgCount, boolean enableLocHref, boolean isRetry, boolean enableDrvf, HashMap headers) {
        instance.doPrefetch(url, metricTag, deepPrefetchScriptCount, deepPrefetchLinkCount, deepPrefetchImgCount, enableLocHref, isRetry, enableDrvf, headers);
    }


    public static void  startPrefetch(PrefetchManager manager, PrefetchParams params, UnetEngine engine) {
        String url = params.getUrl();

        int deepPrefetchImgCount = params.getImgLimit();
        int deepPrefetchScriptCount = params.getScriptLimit();
        int deepPrefetchLinkCount = params.getLinkLimit();
        boolean enableLocHref = params.isLocationHrefEnabled();
        boolean enableDrvf = params.isDrvfEnabled();

        HashMap<String, String> headers = params.getHeaders();


        // a non-zero limit is replaced by the CMS value when that value is -1 or above
        CommonPrefetchConfigCmsData commonPrefetchConfigCmsData;
        // Example: an image limit of 5 from params with a config value of 10 becomes 10; with a
        // config value of -2 it stays 5; a limit of 0 stays 0 whatever the config says.
        if (deepPrefetchImgCount != 0 && (commonPrefetchConfigCmsData = CommonPrefetchConfigHolder.getInstance().getConfig()) != null && commonPrefetchConfigCmsData.deepPrefetchImgCount >= -1) {
            commonPrefetchConfigCmsData = CommonPrefetchConfigHolder.getInstance().getConfig();
            deepPrefetchImgCount = commonPrefetchConfigCmsData == null ? -999 : commonPrefetchConfigCmsData.deepPrefetchImgCount;
        }

        if (deepPrefetchScriptCount != 0 && (commonPrefetchConfigCmsData = CommonPrefetchConfigHolder.getInstance().getConfig()) != null && commonPrefetchConfigCmsData.deepPrefetchScriptCount >= -1) {
            commonPrefetchConfigCmsData = CommonPrefetchConfigHolder.getInstance().getConfig();
            deepPrefetchScriptCount = commonPrefetchConfigCmsData == null ? -999 : commonPrefetchConfigCmsData.deepPrefetchScriptCount;
        }

        if (deepPrefetchLinkCount != 0 && (commonPrefetchConfigCmsData = CommonPrefetchConfigHolder.getInstance().getConfig()) != null && commonPrefetchConfigCmsData.deepPrefetchLinkCount >= -1) {
            commonPrefetchConfigCmsData = CommonPrefetchConfigHolder.getInstance().getConfig();
            deepPrefetchLinkCount = commonPrefetchConfigCmsData == null ? -999 : commonPrefetchConfigCmsData.deepPrefetchLinkCount;
        }


        boolean prefetchM = false;
        String bizId = params.getMetricTag();

        // The main URL is always prefetched, and always as a first attempt.
        manager.doPrefetch(url, bizId, deepPrefetchScriptCount, deepPrefetchLinkCount, deepPrefetchImgCount, enableLocHref, false, enableDrvf, headers);


        boolean mobileEnabled = params.isMobileEnabled();
        if (mobileEnabled) {
            String mUrl = "";
            if (url.startsWith("http://www.")) {
                mUrl = url.replace("http://www.", "http://m.");
            } else if (url.startsWith("https://www.")) {
                mUrl = url.replace("https://www.", "https://m.");
            }

            // When no variant was derived, mUrl stays empty, no second request is made and
            // prefetchM stays false; the mobile request always has location-href prefetch turned
            // off.
            if (!TextUtils.isEmpty(mUrl)) {
                prefetchM = true;
                manager.doPrefetch(mUrl, bizId, deepPrefetchScriptCount, deepPrefetchLinkCount, deepPrefetchImgCount, false, false, enableDrvf, headers);
            }
        }

        // Reported after both requests are enqueued, using the overridden limits and only the main
        // URL.
        PrefetchStats2.reportStart(
                url,
                deepPrefetchImgCount,
                deepPrefetchScriptCount,
                deepPrefetchLinkCount,
                bizId,
                mobileEnabled,
                prefetchM,
                enableLocHref
        );
    }


    /**
     * Returns true only for the first call after a prefetch of that URL, because that call removes
     * the entry; an empty or null URL gives false.
     */
    public boolean removePending(String url) {
        boolean removed = false;
        if (!TextUtils.isEmpty(url)) {
            removed = this.prefetchingUrls.contains(url);
            if (removed) {
                this.prefetchingUrls.remove(url);
            }
        }
        return removed;
    }

    /**
     * Returns the live record that the callbacks keep changing, or null for an empty URL or one
     * never prefetched.
     */
    public DocumentRecord getPrefetchState(String url) {
        if (!TextUtils.isEmpty(url)) {
            return this.prefetchStates.get(url);
        }
        return null;
    }

    /**
     * Hands out the live map itself, so callers see and can change the same records the callbacks
     * update.
     */
    static Map getStateMap(PrefetchManager instance) {
        return instance.prefetchStates;
    }

    PrefetchManager(PrefetchMarker marker) {

    }
}
