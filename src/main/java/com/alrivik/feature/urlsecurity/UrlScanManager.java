/*
 * Produces a scan verdict for a URL and drives the warning and block pages that follow.
 * requestUrlScanResult checks, in order: a master switch, URL validity, a remote per-host override
 * list, a scan switch, a session map filled by putMemoryCache, the persistent UrlScanCache, and
 * last a network request through UrlScanRequester, whose answer is cached and then reported.
 * Results reach a ScanResultCallback through ThreadManager and can also emit MSG_URL_SCAN_ODPS.
 * Per-page state (current URL, intercepted flag, error page URL) is set by the scan flow and the
 * show*Page methods, and cleared by reset() or initState().
 */
package com.alrivik.feature.urlsecurity;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.urlsecurity.model.UrlScanCMSData;
import com.alrivik.feature.urlsecurity.model.UrlScanInfo;
import com.alrivik.feature.webwindow.Contract;
import com.alrivik.ui.prodialog.ProDialog;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cms.PelreTo;
import message.EventDispatcher;
import message.MessageIds;
import urlscan.proto.UrlScanResponse;
import app.util5.StringUtils2;
import urlscan.UrlScanListConfig;

/**
 * UrlScan 业务类
 */
public class UrlScanManager {

    /**
     * Hosts whose popup has already been shown. A CMS override for one of these hosts is reported
     * with displayType 0. Lookups are linear and duplicates are kept.
     */
    private final List<String> shownHosts = new ArrayList<>();
    /**
     * Session results keyed by the exact string given to putMemoryCache. A hit here is always
     * reported with displayType 0.
     */
    private final Map<String, UrlScanInfo> memoryCache = new HashMap<>();

    /**
     * The instance is built when this holder class is first initialized, which happens on the
     * first getInstance() call; class initialization runs once.
     */
    static class InstanceHolder {
        static UrlScanManager INSTANCE;
        static {
            INSTANCE = new UrlScanManager(null);
        }
    }

    public static UrlScanManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ProDialog listener;

    private String currentOriginUrl;

    private String errorPageUrl = "";

    private static String defaultForbiddenPageUrl;

    /**
     * Set only when a CMS override asks for a redirect or forbidden page; read by
     * shouldInterceptErrorPage and cleared by reset().
     */
    private volatile boolean intercepted = false;
    private final UrlScanCache urlScanCache;

    private final UrlScanRequester requester;

    /**
     * The marker argument is unused. Creating UrlScanCache here starts its file load immediately.
     */
    UrlScanManager(ConstructorMarker ignored) {
        urlScanCache = new UrlScanCache();
        requester = new UrlScanRequester();
    }

    /**
     * Always passes true as the flag that allows the ODPS event.
     */
    public static void requestScanAndNotify(UrlScanManager manager, String host, boolean showLoading, ScanResultCallback callback) {
        manager.requestUrlScanResult(host, showLoading, true, callback);
    }

    /**
     * notify only controls whether the ODPS event may be sent; the callback still runs whenever it
     * is non-null.
     */
    public static void requestScan(UrlScanManager manager, String host, boolean showLoading, boolean notify, ScanResultCallback callback) {
        manager.requestUrlScanResult(host, showLoading, notify, callback);
    }

    /**
     * Read from config on first call and kept in a static field for the rest of the process.
     */
    public static String getForbiddenPageUrl() {
        if (TextUtils.isEmpty(defaultForbiddenPageUrl)) {
            defaultForbiddenPageUrl = PelreTo.getString("cms_url_scan_forbidden_page_url_config", "https://b.app.example/apps/LLzZIUmEK/routes/home");
        }
        return defaultForbiddenPageUrl;
    }

    private boolean isPopupShown(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String shownHost : shownHosts) {
            if (host.equals(shownHost)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null result reports nothing. The callback's third argument is notify, which callers pass
     * as true only for CMS override hits. The ODPS event needs both the sendOdps argument and a
     * per-result sendOdps value of 1.
     */
    private void notifyResult(String originUrl, UrlScanInfo urlScanInfo, ScanResultCallback callback, boolean notify, boolean sendOdps) {
        if (urlScanInfo == null) {
            return;
        }
        UrlScanLog.log("notifyResult urlScanInfo: " + urlScanInfo);
        if (callback != null) {
            ThreadManager.post(2, () -> callback.onScanResult(originUrl, urlScanInfo, notify));
        }
        if (sendOdps) {
            if (urlScanInfo.sendOdps == 1) {
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_URL_SCAN_ODPS, 0, 0, new Object[]{originUrl, urlScanInfo});
            }
        }
    }

    /**
     * Uses the same defaults as UrlScanCache.put() for a missing response, so network and cached
     * results agree. The host is taken from the URL.
     */
    private UrlScanInfo convert(String url, int result, UrlScanResponse urlScanResponse) {
        String host = URLUtil.getHost(url);
        int subResult;
        int displayType;
        int sendOdps;
        int commandType;
        String redirectUrl;
        String businessId;
        if (urlScanResponse != null) {
            subResult = urlScanResponse.getSubResult();
            displayType = urlScanResponse.getDisplayType();
            sendOdps = urlScanResponse.getSendOdps();
            redirectUrl = urlScanResponse.getRedirectUrl();
            commandType = urlScanResponse.getCommandType();
            businessId = urlScanResponse.getBusinessId();
        } else {
            businessId = "";
            redirectUrl = "";
            subResult = 10;
            displayType = 1;
            sendOdps = 0;
            commandType = 0;
        }
        UrlScanInfo urlScanInfo = new UrlScanInfo(host, result, subResult, displayType, sendOdps);
        urlScanInfo.redirectUrl = redirectUrl;
        urlScanInfo.commandType = commandType;
        urlScanInfo.businessId = businessId;
        return urlScanInfo;
    }

    /**
     * showLoading decides whether a network request is allowed, and checkLongPress is forwarded as
     * the ODPS flag.
     */
    private void requestUrlScanResult(String originUrl, boolean showLoading, boolean checkLongPress, ScanResultCallback callback) {
        UrlScanLog.log("requestUrlScanResult 开始，url = " + originUrl + " , reqNet = " + showLoading);
        boolean notifyNow = true;
        // With the master switch off, the method returns without calling the callback at all.
        boolean close = !PelreTo.getBoolean("cms_url_security_switch", true);
        if (close) {
            return;
        }
        // The constructor order, as used in the CMS branch, is (result, subResult, displayType,
        // sendOdps). The default is therefore result -1 (unknown), subResult 10, displayType 1 and
        // sendOdps 0.
        UrlScanInfo urlScanInfo = new UrlScanInfo(-1, 10, 1, 0);
        if (!URLUtil.isValidUrl(originUrl)) {
            // An invalid URL still reaches the callback, carrying the default with result -1.
            notifyResult(originUrl, urlScanInfo, callback, false, checkLongPress);
            return;
        }

        List<UrlScanCMSData> list = UrlScanListConfig.getInstance().getUrlScanList();
        // The first entry whose host matches wins. Unparsable numeric fields fall back to 0, and
        // no cache or network lookup follows a match.
        if (list != null && !list.isEmpty()) {
            String host = URLUtil.getHost(originUrl);
            UrlScanLog.log("requestUrlScanResult: has cms config list");
            for (UrlScanCMSData cmsScanData : list) {
                if (TextUtils.equals(URLUtil.getHost(cmsScanData.host), host)) {
                    UrlScanLog.log("requestUrlScanResult: cms config（命中cms配置） : " + cmsScanData.toString() + " 是否已经弹出过: " + isPopupShown(host));
                    int result = StringUtils2.parseIntOrDefault(cmsScanData.scanResult, 0);
                    int displayType = StringUtils2.parseIntOrDefault(cmsScanData.displayType, 0);
                    int sendOdps = StringUtils2.parseIntOrDefault(cmsScanData.sendOdps, 0);
                    int subResult = StringUtils2.parseIntOrDefault(cmsScanData.scanSubResult, 0);
                    urlScanInfo = new UrlScanInfo(result, subResult, isPopupShown(host) ? 0 : displayType, sendOdps);
                    // Example: displayType 6 with the redirect switch on sets intercepted.
                    // displayType 4 needs the forbidden-page switch instead, and the suppressed
                    // displayType 0 never sets it.
                    boolean enableRedirect = (urlScanInfo.displayType == 5 || urlScanInfo.displayType == 6 ||
                            urlScanInfo.displayType == 8) && PelreTo.getBoolean("cms_url_security_enable_redirect", true);
                    if (enableRedirect || (urlScanInfo.displayType == 4
                            && PelreTo.getBoolean("cms_url_security_forbidden_page_switch", true))) {
                        intercepted = true;
                    }
                    notifyResult(originUrl, urlScanInfo, callback, true, checkLongPress);
                    return;
                }
            }
        }

        String host = URLUtil.getHost(originUrl);
        // true means scanning is off: the result is reported as 10 with displayType 1, without a
        // cache or network lookup.
        boolean closeUrlScan = PelreTo.getBoolean("cms_url_scan_switch", false);
        if (closeUrlScan) { // 总开关关闭
            UrlScanLog.log("requestUrlScanResult: urlscan switch close");
            urlScanInfo.result = 10;
            urlScanInfo.displayType = 1;
        } else {
            // Copies every field from the session entry except displayType, which stays 0 on this
            // path.
            UrlScanInfo info = getMemoryCache(host);
            if (info != null) {
                urlScanInfo.result = info.result;
                urlScanInfo.displayType = 0;
                urlScanInfo.sendOdps = info.sendOdps;
                urlScanInfo.subResult = info.subResult;
                urlScanInfo.businessId = info.businessId;
                urlScanInfo.redirectUrl = info.redirectUrl;
                urlScanInfo.commandType = info.commandType;
                UrlScanLog.log("requestUrlScanResult: found in memoryCache(在内存中命中，app生命周期内已经弹出过，不再显示) " + urlScanInfo);
            } else {
                // A miss or an expired entry leaves result -1 together with the default fields.
                UrlScanInfo cacheResult = urlScanCache.get(host);
                urlScanInfo.result = cacheResult == null ? -1 : cacheResult.result; // -1 取不到缓存，走网络
                urlScanInfo.displayType = cacheResult == null ? 1 : cacheResult.displayType;
                urlScanInfo.sendOdps = cacheResult == null ? 0 : cacheResult.sendOdps;
                urlScanInfo.subResult = cacheResult == null ? 10 : cacheResult.subResult;
                urlScanInfo.businessId = cacheResult == null ? "" : cacheResult.businessId;
                urlScanInfo.redirectUrl = cacheResult == null ? "" : cacheResult.redirectUrl;
                urlScanInfo.commandType = cacheResult == null ? 0 : cacheResult.commandType;

                if (urlScanInfo.result != -1) {
                    UrlScanLog.log("requestUrlScanResult: found in cache（在缓存中命中，不需要网络请求）: " + urlScanInfo);
                } else if (showLoading) { // 从网络获取数据
                    // The reply is stored under the URL's host, then reported with notify false.
                    // notifyNow is cleared so that no second report is made below.
                    requester.request(originUrl, new UrlScanRequester.Callback() {
                        @Override
                        public void onResult(String url, int result, UrlScanResponse urlScanResponse) {
                            UrlScanLog.log("requestUrlScanResult: " + " response onUrlScanResultSucc: url: " + url +
                                    ", result: " + result + " resp: " + (urlScanResponse == null ? " null " : urlScanResponse.toString()));
                            urlScanCache.put(URLUtil.getHost(url), result, urlScanResponse);
                            notifyResult(url, convert(url, result, urlScanResponse), callback, false, checkLongPress);
                        }
                    });
                    notifyNow = false;
                }
            }
        }

        // A cache miss with showLoading false ends here with result -1, so the callback is not
        // called.
        if (notifyNow && urlScanInfo.result != -1) {
            notifyResult(originUrl, urlScanInfo, callback, false, checkLongPress);
        }
    }

    public String getCurrentOriginUrl() {
        return currentOriginUrl;
    }

    /**
     * An empty host returns null without a lookup.
     */
    public UrlScanInfo getMemoryCache(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        return memoryCache.get(host);
    }

    /**
     * Empty hosts are ignored; repeated adds are kept as duplicates.
     */
    public void addShownHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        shownHosts.add(host);
    }

    public void dismissToast() {
        // listener is stored as a CalraTro but dismissed as a ProDialog; failures are ignored
        // and it is cleared.
        ProDialog dialog = InstanceHolder.INSTANCE.listener;
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Throwable ignored) {
            }
            InstanceHolder.INSTANCE.listener = null;
        }
    }

    /**
     * True only when the remote switch is on and a CMS override set intercepted since the last
     * reset().
     */
    public boolean shouldInterceptErrorPage() {
        boolean switchClose = !PelreTo.getBoolean("cms_url_scan_manager_intercept_error_page_switch", true);
        if (switchClose) {
            return false;
        }
        return intercepted;
    }

    /**
     * Requires an exact match with the page last opened by showErrorPage or showForbiddenPage; a
     * blank value on either side gives false.
     */
    public boolean isErrorPage(String url) {
        return StringUtils2.isNotBlank(errorPageUrl) && StringUtils2.isNotBlank(url) && url.equals(errorPageUrl);
    }

    public ProDialog getListener() {
        return listener;
    }

    /**
     * A null view skips both the navigation and the report. errorPageUrl is recorded before
     * navigating, so isErrorPage recognizes the page as it loads. location.replace swaps the
     * current history entry instead of adding one. The reported subResult comes from the
     * persistent cache and is 10 when there is no live entry.
     */
    public void showErrorPage(Contract.View iWebView, String url, String errorUrl) {
        if (iWebView == null) {
            return;
        }
        if (TextUtils.isEmpty(errorUrl)) {
            errorUrl = "https://b.app.example/apps/nativeh5/routes/error?webCompass=true&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AW_ENTER_ANI%401%7COPT%3ASAREA%400";
        }
        errorPageUrl = errorUrl;
        iWebView.evaluateJavascript(String.format("window.location.replace('%s')", errorUrl), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
        String host = URLUtil.getHost(url);
        UrlScanInfo info = urlScanCache.get(host);
        RiskStatReporter.reportCustomRedirect(url, errorUrl, String.valueOf(info == null ? 10 : info.subResult));
    }

    /**
     * Works like showErrorPage, but always uses the configured forbidden-page URL and reports a
     * ban instead of a redirect.
     */
    public void showForbiddenPage(Contract.View iWebView, String url) {
        if (iWebView == null) {
            return;
        }
        String forbiddenPageUrl = getForbiddenPageUrl();
        errorPageUrl = forbiddenPageUrl;
        iWebView.evaluateJavascript(String.format("window.location.replace('%s')", forbiddenPageUrl), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
        String host = URLUtil.getHost(url);
        UrlScanInfo info = urlScanCache.get(host);
        RiskStatReporter.reportBanRisk(url, String.valueOf(info == null ? 10 : info.subResult));
    }

    /**
     * The first argument becomes the cache key as given. Lookups elsewhere use URLUtil.getHost, so
     * only a key equal to a host will be found.
     */
    public void addToUrlScanCache(String url, int result, int subResult, int displayType, int paramOdpsUpload, int commandType, String businessId) {
        UrlScanResponse urlScanResponse = new UrlScanResponse();
        urlScanResponse.setScanSubResult(subResult);
        urlScanResponse.setDisplayType(displayType);
        urlScanResponse.setSendOdps(paramOdpsUpload);
        urlScanResponse.setCommandType(commandType);
        urlScanResponse.setBusinessId(businessId);
        urlScanCache.put(url, result, urlScanResponse);
    }

    /**
     * An invalid URL leaves the current state untouched; a valid one clears the per-page state
     * first.
     */
    public void initState(String url) {
        if (URLUtil.isValidUrl(url)) {
            UrlScanLog.log("initState: originUrl = " + url);
            reset();
            currentOriginUrl = url;
        }
    }

    /**
     * The string is used both as the map key and as the entry's host, and redirectUrl is left
     * unset.
     */
    public void putMemoryCache(String url, int result, int subResult, int displayType, int sendOdps, int commandType, String businessId) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        UrlScanInfo urlScanInfo = new UrlScanInfo(url, result, subResult, displayType, sendOdps);
        urlScanInfo.commandType = commandType;
        urlScanInfo.businessId = businessId;
        memoryCache.put(url, urlScanInfo);
    }

    /**
     * Clears only per-page state. The session map, shown hosts and persistent cache are kept.
     */
    public void reset() {
        currentOriginUrl = null;
        intercepted = false;
        errorPageUrl = "";
    }

    public void setListener(ProDialog listener) {
        this.listener = listener;
    }

}
