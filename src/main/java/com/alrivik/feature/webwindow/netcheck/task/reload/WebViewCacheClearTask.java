/*
 * Clears network and storage state for one page, or for everything when no URL is given, then
 * reports completion to listeners. The constructor marks the task finished as soon as it is
 * created. runTask signals completion itself through notifyListenersCompleted, and where cookies
 * are removed it waits for that removal first.
 */
package com.alrivik.feature.webwindow.netcheck.task.reload;

import android.text.TextUtils;

import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.webview.export.CookieManager;
import com.uc.webview.export.WebStorage;
import com.uc.webview.export.extension.StorageUtils;
import com.alrivik.config.ReleaseConfig;
import urlutil.UrlUtils;
import web.view.BrowserWebView;

/**
 * WebView 缓存清理
 */
public class WebViewCacheClearTask extends WebContainerTask {

    public WebViewCacheClearTask(String taskName, String taskKey, BrowserWebView browserWebView) {
        super(taskName, taskKey, browserWebView);
        markFinished();
    }

    @Override
    protected void runTask() {
        // A non-String or empty startData selects the full clear: all DNS cache, all web storage
        // and, in unofficial releases, all cookies.
        String url = startData instanceof String ? (String) startData : "";
        if (TextUtils.isEmpty(url)) {
            // 清除 DNS 缓存
            StorageUtils.clearDnsCache(null);
            //删除所有定位、localstorage 等数据
            WebStorage.getInstance().deleteAllData();
            //清空 host cache
            UnetEngine unetEngine = UnetEngineFactory.getInstance().getEngine();
            unetEngine.clearHostCache();
            unetEngine.clearIdleConnections();

            //删除所有cookie
            if (ReleaseConfig.isUnofficialRelease()) {
                // Completion is reported from the removal callback, so listeners hear of it only
                // after the cookies are gone; other builds keep cookies and report at once.
                CookieManager.getInstance().removeAllCookies(value -> notifyListenersCompleted());
            } else {
                notifyListenersCompleted();
            }
        } else {
            StorageUtils.clearDnsCache(url);
            WebStorage.getInstance().deleteOrigin(url);

            // Cookie removal uses the host taken from the URL, while DNS and web storage clearing
            // use the full URL.
            String domainCookie = UrlUtils.getHost(url);
            UnetEngine unetEngine = UnetEngineFactory.getInstance().getEngine();
            unetEngine.clearHostCache();
            unetEngine.clearIdleConnections();

            CookieManager.getInstance().getCookie(domainCookie);

            if (ReleaseConfig.isUnofficialRelease()) {
                CookieManager.getInstance().removeCookiesForDomains(new String[]{domainCookie}, value -> notifyListenersCompleted());
            } else {
                notifyListenersCompleted();
            }
        }
    }
}
