/*
 * Keeps a per-host list of resource URLs as JSON in shared preferences and uses it to block
 * matching WebView requests. saveRules merges new URLs into the stored MarkAdJsRule for a host.
 * interceptRequest runs for each resource request: it loads the rule for the current main-frame
 * host and returns an empty response when the request's host equals the host of any stored URL.
 * setMainFramePageUrl must first be called with a non-empty URL; after that, main-frame requests
 * update the URL themselves.
 */
package com.alrivik.feature.adblock;

import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.ulog.ULog;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.alrivik.feature.adblock.bean.JsRule;
import com.alrivik.feature.adblock.bean.MarkAdJsRule;
import com.ucweb.common.util.network.URLUtil;

import java.util.ArrayList;
import java.util.List;

import pelreto.PelreTo;
import collection.CollectionUtils;

public class MarkAdJsRuleManager {


    /**
     * A single static value shared by every caller; it holds the URL of the last main-frame page
     * seen.
     */
    private static String mainFramePageUrl;


    /**
     * Returns null for an empty host, for no stored data or for JSON that fails to parse.
     */
    public static MarkAdJsRule loadRule(String host) {
        String data = null;
        if (!TextUtils.isEmpty(host)) {
            data = PrefsUtil.getStringIn(AppContextHolder.getContext(), "53a89170a91de49233804c0a7a009a45", host, "");
        }
        MarkAdJsRule jsonStorage = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                jsonStorage = JSON.parseObject(data, MarkAdJsRule.class);
            } catch (Throwable throwable) {
                //ignore
            }
        }
        return jsonStorage;
    }

    public static void saveRules(String host, List<String> requestResourceUrlList) {
        if (TextUtils.isEmpty(host) || CollectionUtils.isEmpty(requestResourceUrlList)) {
            return;
        }
        try {
            // Existing entries are kept, and the whole object is rewritten with the merged list.
            MarkAdJsRule rule = loadRule(host);
            if (rule == null) {
                rule = new MarkAdJsRule();
            }
            long now = System.currentTimeMillis();
            rule.host = host;
            if (CollectionUtils.isEmpty(rule.ruleList)) {
                rule.ruleList = new ArrayList<>();
            }
            for (String s : requestResourceUrlList) {
                boolean duplicate = false;
                // Compares exact strings. Entries added earlier in this loop are already in
                // ruleList, so duplicates inside the input list are skipped as well.
                for (JsRule old : rule.ruleList) {
                    if (TextUtils.equals(old.url, s)) {
                        duplicate = true;
                        break;
                    }
                }
                if (!duplicate) {
                    JsRule jsRule = new JsRule();
                    // All entries added in one call share the same createTime, in epoch
                    // milliseconds.
                    jsRule.createTime = now;
                    jsRule.url = s;
                    rule.ruleList.add(jsRule);
                }
            }
            // If serialization fails, an empty string is stored, and loadRule then reads it as no
            // rule.
            String json = "";
            try {
                json = JSON.toJSONString(rule);
            } catch (Throwable throwable) {
            }
            if (!TextUtils.isEmpty(host)) {
                PrefsUtil.putStringIn(AppContextHolder.getContext(), "53a89170a91de49233804c0a7a009a45", host, json);
            }
            requestResourceUrlList.toString();
        } catch (Throwable throwable) {
        }
    }

    public static void setMainFramePageUrl(String urlString){
        mainFramePageUrl = urlString;
    }

    public static WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (TextUtils.isEmpty(mainFramePageUrl)) {
            return null;
        }
        if (request == null || request.getUrl() == null) {
            return null;
        }
        // The URL is updated before the host lookup, so a main-frame request is checked against
        // its own page's host.
        if (request.isForMainFrame()) {
            mainFramePageUrl = request.getUrl().toString();
        }
        // Interception is on unless CMS sets this flag to false.
        boolean enableIntercept = PelreTo.getBoolean("cms_enable_intercept_mark_ad_js", true);
        if (!enableIntercept) {
            return null;
        }
        String requestUrl = request.getUrl().toString();
        // This drops non-http schemes; "https" also passes, because it starts with "http".
        if (!mainFramePageUrl.startsWith("http") || !requestUrl.startsWith("http")) {
            return null;
        }
        if (URLUtil.isInternalUrl(mainFramePageUrl)) {
            return null;
        }
        String host = URLUtil.getHost(mainFramePageUrl);
        MarkAdJsRule rule = loadRule(host);
        if (rule == null || CollectionUtils.isEmpty(rule.ruleList)) {
            return null;
        }
        boolean shouldIntercept = false;
        for (JsRule jsRule : rule.ruleList) {
            if (TextUtils.isEmpty(jsRule.url)) {
                continue;
            }
            if (TextUtils.equals(URLUtil.getHost(requestUrl), URLUtil.getHost(jsRule.url))) {
                shouldIntercept = true;
                break;
            }
        }
        rule.toString();
        if (shouldIntercept) {
            ULog.i("MarkAdJsRuleManager", "shouldInterceptRequest -> intercept ad js resource, host=" + host + " requestUrl=" + requestUrl + " MarkAdJsRule=" + rule.toString());
            // The empty MIME type and encoding with a null stream give the WebView an empty body
            // in place of the resource.
            return new WebResourceResponse("", "", null);
        }
        return null;
    }
}
