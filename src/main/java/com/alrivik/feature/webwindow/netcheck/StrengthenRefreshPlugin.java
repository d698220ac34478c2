/*
 * Web plugin that steps in when a page load fails: it first retries through an
 * ErrorPageReloadController and, if that does not help, runs a NetworkCheckProject. Listeners for
 * navigation, resource errors and page events are registered in onLoad, and only when the feature
 * is enabled. A resource error sets hasLoadError, which startReloadProject requires before it
 * creates a controller. When the controller reports via onReloadProjectNotUseful, a diagnosis
 * starts after at least 500 ms. Navigation, or a page that finishes without error, drops the
 * controller and the diagnosis and dismisses the toast.
 */
package com.alrivik.feature.webwindow.netcheck;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.nezha.plugin.useragent.UserAgentPlugin;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.net.NetworkUtil;
import com.uc.util.base.thread.ThreadManager;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.webwindow.stat.WebStatReporter;
import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import urlutil.UrlUtils;
import webcallback.NavigationEvents;
import webcallback.PageEventCache;
import webcallback.ResourceErrorEvents;
import web.view.BrowserWebView;
import app.webcore.WebPluginManager;

/**
 * 多次监听失败页刷新
 */
public class StrengthenRefreshPlugin extends AbstractWebPlugin implements ErrorPageReloadController.RefreshPlugin {

    /**
     * Read once in onLoad; it decides whether the listeners are registered at all.
     */
    private boolean enabled; // 是否开启功能

    /**
     * Set by any non-null resource error. Cleared on page start, on navigation, and on http loads
     * outside the error-page route.
     */
    private boolean hasLoadError; //是否负载失败
    /**
     * Checked by the delayed runnable in onReloadProjectNotUseful. Navigation clears it, which
     * cancels a diagnosis that has not started yet.
     */
    private boolean reloadPending;//是否需要网络诊断
    /**
     * Set when a reload starts. On a successful finish, the page's host is removed from the
     * operator-forbidden list only when this is false.
     */
    private boolean wasRefreshed;// 是否被刷新过
    private NetworkCheckProject networkCheckProject;// 当前存在的网络诊断任务
    private List<String> loadedUrls;// 已经加载完成的URLs
    private String lastUrl;//最后一次开始刷新时的URL
    private ErrorPageReloadController reloadProject;

    /**
     * Set to true when a reload starts. Every dismiss path resets it so the toast is dismissed at
     * most once.
     */
    private boolean toastShowing;

    private NavigationEvents.NavigationListener navigationListener = new NavigationEvents.NavigationListener() {
        @Override
        public void onUrlLoading(String url) {
            // Loads of the error-page route keep hasLoadError, so the failure survives the switch
            // to the error page.
            if (UrlUtils.isHttpUrl(url)) {
                if (!url.startsWith("https://pages.example/apps/errorpage/routes/fail")) {
                    hasLoadError = false;
                }
            }
            if ("ext:lp:home".equals(url)) {
                dismissToastIfShown();
            }
        }

        @Override
        public void onNavigationStarted(String pageUrl, String view) {
            // Both navigation start and commit reset everything. Passing true releases any
            // controller unconditionally.
            hasLoadError = false;
            reloadPending = false;
            stopReloadProject(true);
            clearNetworkCheckProject();
            dismissToastIfShown();
        }

        @Override
        public void onNavigationCommitted(String view, String url) {
            hasLoadError = false;
            reloadPending = false;
            stopReloadProject(true);
            clearNetworkCheckProject();
            dismissToastIfShown();
        }
    };

    private final ResourceErrorEvents.ResourceErrorListener resourceErrorListener = new ResourceErrorEvents.ResourceErrorListener() {
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            // The error is recorded even if the feature is disabled; only the retry and diagnosis
            // logic that follows is skipped.
            if (webResourceError == null) {
                return;
            }
            hasLoadError = true;
            if (!enabled) {
                return;
            }
            String failUrl = String.valueOf(webView.getUrl());
            String description = String.valueOf(webResourceError.getDescription());
            String errorCode = null;

            // The error code is the text after the last underscore: "abc_42" gives "42". A
            // description that starts with its only underscore, or has none, gives no code.
            if (!TextUtils.isEmpty(description) && !TextUtils.isEmpty("_")) {
                int index = description.lastIndexOf("_");
                if (index >= 0 && index != 0) {
                    try {
                        errorCode = description.substring(index + 1);
                    } catch (Exception e) {
                    }
                }
            }
            // A host added here is removed in onPageFinished once a page on that host finishes
            // without error and without a reload.
            if (TextUtils.equals(errorCode, "3061")) {
                WebReloadHelper.addToOperatorForbiddenList(UrlUtils.getHost(failUrl));
            }
            if (ReleaseConfig.isUnofficialRelease()) {
                webResourceRequest.toString();
                webResourceError.getErrorCode();
                Objects.toString(webResourceError.getDescription());
            }
            boolean needRestart = false;
            // tryRefresh returning true means the controller is retrying. stopReloadProject(false)
            // below then releases the controller only if it is still refreshing.
            if (reloadProject != null && reloadProject.tryRefresh()) {
                needRestart = true;
            }
            stopReloadProject(false);
            // With no retry left and an earlier diagnosis already finished, a second pass runs
            // with needRestart, so its events reach the page without a toast or delay. Its results
            // are copied into the stored diagnosis, which keeps the same source URL.
            if (!needRestart && networkCheckProject != null && networkCheckProject.isFinished()) {
                NetworkCheckProject netWorkProject = new NetworkCheckProject(getWebContainer(), getCurrentPageUrl(), StrengthenRefreshPlugin.this.networkCheckProject.getSourceUrl(), new NetworkCheckProject.NetworkCheckCallback() {
                    @Override
                    public void onCheckFinished(NetworkCheckProject project) {
                        // 把诊断结果同步给当前的网络诊断任务
                        if (networkCheckProject != null) {
                            networkCheckProject.setCheckResults(project.getCheckResults());
                        }
                    }
                });
                netWorkProject.setNeedRestart(true);
                netWorkProject.start();
            }
        }
    };

    private final PageEventCache.PageEventListener pageListener = new PageEventCache.PageEventListener() {

        @Override
        public void onPageFinished(WebView webView, String url) {
            // URLs are recorded even when the feature is disabled.
            if (loadedUrls != null) {
                loadedUrls.add(url);
            }
            if (!enabled) {
                return;
            }
            // A finish without error counts as a successful load and tears down the reload and
            // diagnosis state.
            if (!hasLoadError) {
                if (reloadProject != null) {
                    reloadProject.reportTaskStart();
                }
                if (!wasRefreshed) {
                    WebReloadHelper.removeFromOperatorForbiddenList(UrlUtils.getHost(url));
                }
                wasRefreshed = false;
                stopReloadProject(true);
                clearNetworkCheckProject();
                dismissToastIfShown();
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            hasLoadError = false;
            // Going to the home page clears the recorded URLs, detaches the controller and
            // restores the default user agent.
            boolean isHomePage = "ext:lp:home".equals(url);
            if (isHomePage) {
                if (loadedUrls != null) {
                    loadedUrls.clear();
                }
                if (reloadProject != null) {
                    reloadProject.detachRefreshPlugin();
                }
                BrowserWebView browserWebView = getWebContainer();
                if (browserWebView != null) {
                    UserAgentPlugin plugin = browserWebView.getPlugin(UserAgentPlugin.class);
                    if (plugin != null) {
                        plugin.resetUserAgent();
                    }
                }
            }
            // An empty lastUrl means no reload has started, so only the home page dismisses the
            // toast in that case.
            if (isHomePage || (!TextUtils.isEmpty(lastUrl) && !TextUtils.equals(url, lastUrl))) {
                dismissToastIfShown();
            }
        }
    };

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    protected void onLoad() {
        // Created before the enabled check, so pageListener and onUnload can use it either way.
        loadedUrls = new ArrayList<>();
        enabled = WebReloadHelper.isErrorPageDiagnosisEnabled();
        if (!enabled) {
            return;
        }
        WebPluginManager.getPlugin(NavigationEvents.class).addListener(getWebContainer(), navigationListener);
        WebPluginManager.getPlugin(ResourceErrorEvents.class).addListener(getWebContainer(), resourceErrorListener);
        WebPluginManager.getPlugin(PageEventCache.class).addListener(getWebContainer(), pageListener);
    }

    @Override
    public void onSettingChanged(String s) {

    }

    @Override
    protected void onUnload() {
        // Removal mirrors the registration in onLoad, which only happens when enabled.
        if (enabled) {
            WebPluginManager.getPlugin(ResourceErrorEvents.class).removeListener(getWebContainer(), resourceErrorListener);
            WebPluginManager.getPlugin(NavigationEvents.class).removeListener(getWebContainer(), navigationListener);
            WebPluginManager.getPlugin(PageEventCache.class).removeListener(getWebContainer(), pageListener);
        }
        reloadPending = false;
        stopReloadProject(true);
        if (toastShowing) {
            ToastManager.getInstance().dismiss();
            toastShowing = false;
        }
        if (loadedUrls != null) {
            loadedUrls.clear();
        }
    }

    /**
     * With releaseNow false, only a controller that is still refreshing is released. With true,
     * any controller is released, and a toast left by a timed-out refresh is dismissed.
     */
    public void stopReloadProject(boolean releaseNow) {
        if (reloadProject == null) {
            return;
        }
        if (!releaseNow && !reloadProject.isRefreshing()) {
            return;
        }
        if (releaseNow && reloadProject.isRefreshTimeout() && toastShowing) {
            ToastManager.getInstance().dismiss();
            toastShowing = false;
        }
        reloadProject.detachRefreshPlugin();
        reloadProject.release();
        reloadProject = null;
    }

    private void clearNetworkCheckProject() {
        if (networkCheckProject != null) {
            networkCheckProject = null;
        }
    }

    private void dismissToastIfShown() {
        if (toastShowing) {
            ToastManager.getInstance().dismiss();
            toastShowing = false;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    // 刷新无效后开启网络诊断排查
    public void onReloadProjectNotUseful(long startTime, final long endTime) {
        reloadPending = true;
        // Falls back to "error_page" when no controller exists to supply the page URL.
        String sourcePage = "error_page";
        if (reloadProject != null) {
            sourcePage = reloadProject.getPageUrl();
        }
        // Must run after getPageUrl is read, because it sets reloadProject to null.
        stopReloadProject(true);
        final String sourceUrl = sourcePage;
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                dismissToastIfShown();
                if (reloadPending) {
                    startNetworkCheck(sourceUrl);
                }
            }
        };
        long time = endTime - startTime;
        ULog.i("StrengthenRefreshPlugin", "onReloadProjectNotUseful() cost:" + time);
        // Pads the switch to at least 500 ms after the reload started: a cost of 200 ms posts the
        // runnable 300 ms later, while 600 ms runs it at once.
        long waitTime = 500L - time;
        if (waitTime <= 0) {
            runnable.run();
        } else {
            ThreadManager.postDelayed(2, runnable, waitTime);
        }
        if (getWebContainer() != null) {
            if (getWebContainer().getWebView() != null) {
                WebStatReporter.markReloading(getWebContainer().getWebView().hashCode(), false);
            }
        }
        WebStatReporter.statReloadResult(getCurrentPageUrl(),"1", -1, "ReloadProjectNotUseful");
    }

    /**
     * The argument becomes the project's source URL and the current page URL becomes its fail URL;
     * no callback is given.
     */
    private void startNetworkCheck(String failUrl) {
        if (networkCheckProject != null) {
            networkCheckProject = null;
        }
        networkCheckProject = new NetworkCheckProject(getWebContainer(), getCurrentPageUrl(), failUrl, null);
        networkCheckProject.start();
    }

    public void startReloadProject(ErrorPageReloadController.ReloadCallback callback, String failUrl) {
        boolean isNetworkAvailable = NetworkUtil.isNetworkConnected();
        // When any condition fails, the plain reload callback runs instead, and a missing network
        // is also reported as a stat.
        if (getWebContainer() == null || !hasLoadError
                || //没有加载失败
                networkCheckProject != null//网络诊断中
                || !isNetworkAvailable//无网络
                || !enabled //功能未开启
        ) {
            if (callback != null) {
                callback.onReload();
            }
            if (!isNetworkAvailable) {
                WebStatReporter.statReloadEvent(false, getCurrentPageUrl(), null, System.currentTimeMillis(), "non_network");
            }
            return; //不满足进入网络诊断条件直接返回
        }
        // A controller that has already failed blocks new attempts, and the callback is not
        // called.
        if (reloadProject != null && reloadProject.isFailed()) {
            //已经失败了
            return;
        }
        if (networkCheckProject != null && networkCheckProject.isWaiting()) {
            return;
        }
        // Any earlier controller and diagnosis are replaced before the new controller starts.
        stopReloadProject(true);
        clearNetworkCheckProject();
        reloadProject = new ErrorPageReloadController(getWebContainer(), this, failUrl);
        reloadProject.startCheck(callback);
        // Remembered so that onPageStarted can dismiss the toast once a different URL starts
        // loading.
        lastUrl = getCurrentPageUrl();
        wasRefreshed = true;
        toastShowing = true;
        if (getWebContainer() != null) {
            if (getWebContainer().getWebView() != null) {
                WebStatReporter.markReloading(getWebContainer().getWebView().hashCode(), true);
            }
        }
    }

    /**
     * Returns null without a container or WebView; String.valueOf turns a null WebView URL into
     * "null".
     */
    private String getCurrentPageUrl() {
        if (getWebContainer() != null && getWebContainer().getWebView() != null) {
            return String.valueOf(getWebContainer().getWebView().getUrl());
        }
        return null;
    }
}
