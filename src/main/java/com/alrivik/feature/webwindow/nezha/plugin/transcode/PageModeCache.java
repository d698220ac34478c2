/*
 * Keeps a transcode mode and url for each web-view key in a static map. After every put or removal
 * it publishes the bitwise OR of all stored modes as a crash-report header. Instances come from
 * PageModeCacheHolder, but the map is static, so all callers share it.
 */
package com.alrivik.feature.webwindow.nezha.plugin.transcode;

import com.alrivik.business.crashsdk.CrashSDKWrapper;

import java.util.HashMap;
import java.util.Map;

import web.view.BrowserWebView;

/**
 * This class cache all {@link web.view.BrowserWebView} 's transcode status
 *
 */
public class PageModeCache {

    public static final int PAGE_MODE_NONE = 0;

    private static HashMap<String, PageInfo> pageInfos = new HashMap<>();


    private PageModeCache() {

    }

    public static class PageInfo {
        public int mode;
        public String url;

        public PageInfo(int mode, String url) {
            this.mode = mode;
            this.url = url;
        }
    }

    static class PageModeCacheHolder {
        private static PageModeCache instance = new PageModeCache();

        static PageModeCache getInstance() {
            return instance;
        }
    }

    public void putPage(BrowserWebView browserWebView, String key, String value) {
        // 1 reader mode, 2 compass reader mode, 4 toucher mode, 8 compass toucher mode
        PageInfo pageInfo;
        if (browserWebView == null) {
            pageInfo = new PageInfo(PAGE_MODE_NONE, "");
        }else {
            String url = browserWebView.getUrl();
            // The value is the raw script result, so the comparison includes the JSON quotes. Only
            // the exact header value "TRUE" under compassReader selects the compass variant,
            // giving 2 instead of 1 (or 8 instead of 4).
            if ("\"reader\"".equalsIgnoreCase(value)) {
                HashMap<String, String> extra = browserWebView.getExtraHeaders();
                int mode = 1;
                if (extra != null && "TRUE".equals(extra.get("compassReader"))) {
                    mode = 2;
                }
                pageInfo = new PageInfo(mode, url);
            } else if ("\"toucher\"".equalsIgnoreCase(value)) {
                HashMap<String, String> extra = browserWebView.getExtraHeaders();
                int mode = 4;
                if (extra != null && "TRUE".equals(extra.get("compassReader"))) {
                    mode = 8;
                }
                pageInfo = new PageInfo(mode, url);
            } else {
                pageInfo = new PageInfo(PAGE_MODE_NONE, url);
            }
        }
        // A new value replaces any earlier entry under the same key. A null view is still stored,
        // with mode 0 and an empty url.
        pageInfos.put(key, pageInfo);
        reportPageModes();
    }

    private void reportPageModes() {
        int pageMode = PAGE_MODE_NONE;
        // For example, entries with modes 1 and 4 give the header "5". Once the running OR turns
        // non-zero, every entry visited after that gets a cached info line, including entries
        // whose own mode is 0.
        for (Map.Entry<String, PageInfo> entry : pageInfos.entrySet()) {
            PageInfo pi = entry.getValue();
            pageMode |= pi.mode;
            if (pageMode > PAGE_MODE_NONE) {
                CrashSDKWrapper.addCachedInfo("user_action:", "onPageFinished:" + pi.url + " pageMode:" + pi.mode);
            }
        }
        CrashSDKWrapper.addHeaderInfo("wk_web_page_mode", String.valueOf(pageMode));
    }

    public void removePage(String key) {
        // The header is recomputed even when the key was not present.
        pageInfos.remove(key);
        reportPageModes();
    }
}
