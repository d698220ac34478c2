/*
 * Scans the URL of each visited page for risk and shows the matching warning in the current web
 * window. onLoad registers a page listener and a first-layout listener with the container's event
 * plugins. On page start, first layout and page finish, the plugin queries the current window
 * through EventDispatcher, then requests a scan or replays a cached result. handleScanResult
 * chooses a toast flow, a warning dialog, a forbidden page, a scam-domain warning or a redirect
 * error page from displayType, then updates the address bar icon. The dialog and toast fields are
 * shared state that the callback classes read and clear through static accessors.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebView;
import com.alrivik.feature.urlsecurity.ScanResultCallback;
import com.alrivik.feature.urlsecurity.RiskStatReporter;
import com.alrivik.feature.urlsecurity.UrlScanLog;
import com.alrivik.feature.urlsecurity.UrlScanManager;
import com.alrivik.feature.urlsecurity.UrlSecurityDialog;
import com.alrivik.feature.urlsecurity.UrlSecurityToast;
import com.alrivik.feature.urlsecurity.model.UrlScanInfo;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.smartprotect.SmartBlockStore;
import com.alrivik.feature.webwindow.webview.qualitydetect.QualityDetectManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.prodialog.ProDialog;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import cms.PelreTo;
import message.EventDispatcher;
import message.MessageIds;
import app.brivatia.PopupBannerManager;
import app.prefs2.PrefsUtil;
import safety.ScamWebsiteConfig;
import toolbox.sniff.ToolboxMsgManager;
import webcallback.ResourceErrorEvents;
import webcallback.TitleEvents;
import web.view.BrowserWebView;
import app.webcore.WebPluginManager;

public class UrlSecurityPlugin extends AbstractWebPlugin {
    /**
     * Receives page start, finish and error events; onUnload removes this same instance.
     */
    private final UrlSecurityPageListener pageListener = new UrlSecurityPageListener(this);
    /**
     * At most one warning dialog per plugin; it is reused while non-null and set to null when this
     * class dismisses it.
     */
    private UrlSecurityDialog securityDialog;
    private final UrlSecurityLoadListener loadListener = new UrlSecurityLoadListener(this);
    /**
     * Attached to the window in handleScanResult rather than in onLoad.
     */
    private final UrlSecurityDetachListener detachListener = new UrlSecurityDetachListener(this);
    /**
     * The toast currently shown for this plugin, or null; each new scan or result removes it
     * first.
     */
    private UrlSecurityToast securityToast;

    /**
     * Entry point for other classes to show a scan result; it delegates to showSecurityWindow,
     * which returns at once for null info.
     */
    public static void showSecurityResult(UrlSecurityPlugin plugin1, String scannedUrl, UrlScanInfo info, boolean isRetry) {
        plugin1.showSecurityWindow(scannedUrl, info, isRetry);
    }

    /**
     * Same delegation as showSecurityResult, with isRetry passed through unchanged.
     */
    public static void showSecurityResultOnRetry(UrlSecurityPlugin plugin1, String scannedUrl, UrlScanInfo info, boolean isRetry) {
        plugin1.showSecurityWindow(scannedUrl, info, isRetry);
    }

    /**
     * Clears earlier warning state for the window and then starts a fresh scan. The toast, banner,
     * address bar icon and dialogs are reset before the request, so no warning from the previous
     * scan remains over the new page.
     */
    public static void scanUrlOnWindow(UrlSecurityPlugin plugin1, String scannedUrl, AbsWindow window) {
        plugin1.getClass();
        UrlScanLog.log("scanUrl webWindow = " + window);
        if (window instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) window;
            if (plugin1.securityToast != null && webWindow != null) {
                UrlScanLog.log("scanUrl: 弱提示已经存在，先删除");
                webWindow.removeToast(plugin1.securityToast);
                PopupBannerManager.getInstance().dismissBanner(false);
                plugin1.securityToast = null;
            }
            AddressBar addressBar = webWindow.getAddressBar();
            if (addressBar != null) {
                addressBar.resetSecurityIcon();
            }
        }
        plugin1.dismissSecurityDialogs();
        // Only network URLs are scanned, and none while the container carries the compassReader
        // header.
        if (!plugin1.isCompassReaderMode() && URLUtil.isNetworkUrl(scannedUrl)) {
            UrlScanManager instance = UrlScanManager.getInstance();
            ScanResultCallback callback = new UrlScanResultHandler(plugin1, window);
            instance.getClass();
            // The scan is posted through ThreadManager, and its result goes to a
            // UrlScanResultHandler bound to this plugin and window.
            ThreadManager.post(1, () -> UrlScanManager.requestScanAndNotify(instance, scannedUrl, true, callback));
        }
    }

    /**
     * Applies one scan result to the current window and ignores values that are not a WebWindow.
     * Any existing toast is removed first. At most one displayType branch then runs, each gated by
     * its own CMS switch, and the address bar icon is set from info.result at the end.
     */
    public static void handleScanResult(UrlSecurityPlugin plugin1, UrlScanInfo info, String scannedUrl, boolean isRetry, AbsWindow window) {
        plugin1.getClass();
        if (window instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) window;
            if (webWindow != null) {
                // Removing before adding keeps repeated results from registering the detach
                // listener twice.
                webWindow.removeOnAttachStateChangeListener(plugin1.detachListener);
                webWindow.addOnAttachStateChangeListener(plugin1.detachListener);
                // The window's current URL, used to tell whether an error or forbidden page is
                // already showing.
                String webUrl = webWindow.getUrl();
                if (plugin1.securityToast != null) {
                    UrlScanLog.log("scanUrl: 弱提示已经存在，先删除");
                    webWindow.removeToast(plugin1.securityToast);
                    PopupBannerManager.getInstance().dismissBanner(false);
                    plugin1.securityToast = null;
                }
                // Example: displayType 3 with its switch off fails the second test and, since it
                // is not 5, 6 or 8, falls into the scam-domain branch. The same happens for 7 or 4
                // with their switches off.
                int displayType = info.displayType;
                UrlScanLog.log("handleUrlSecurity displayType :" + displayType);
                if (displayType == 2) {
                    UrlScanLog.log("scanUrl: 当前页面属于弱风险");
                    // Unlike the other switches here, this one defaults to off. The toast flow is
                    // queued only while the scanned URL still matches the manager's current origin
                    // URL.
                    if (PelreTo.getBoolean("cms_url_security_weak_risk_switch", false)
                            && plugin1.isSameUrlAsPage(scannedUrl, UrlScanManager.getInstance().getCurrentOriginUrl())) {
                        SmartBlockStore.getInstance().recordRiskUrl(1);
                        // The flow is queued on the toolbox message manager for this window rather
                        // than shown directly.
                        IxvaTecFlow flow = new IxvaTecFlow(plugin1, webWindow, scannedUrl, info, isRetry);
                        ToolboxMsgManager.getInstance().enqueue(webWindow, flow);
                    }
                } else if ((displayType == 3 && PelreTo.getBoolean("cms_url_security_force_risk_switch", true)) || (displayType == 7 && PelreTo.getBoolean("cms_url_security_enable_warning_dialog", true))) {
                    UrlScanLog.log("scanUrl: 当前页面属于强风险或弹窗提示类型");
                    // A dialog left from an earlier result is reused as it is, with no new URL or
                    // info passed to it. Only a newly created dialog gets this dismiss listener.
                    if (plugin1.securityDialog == null) {
                        plugin1.securityDialog = new UrlSecurityDialog(webWindow.getContext(), scannedUrl, info, isRetry);
                        plugin1.securityDialog.setOnDismissListener(new UrlScanDismissListener());
                    }
                    // The dialog is shown only when it is not already showing and the scanned URL
                    // still matches the current origin URL; a result for a page the user has left
                    // shows nothing.
                    if (!plugin1.securityDialog.isShowing() && plugin1.isSameUrlAsPage(scannedUrl, UrlScanManager.getInstance().getCurrentOriginUrl())) {
                        UrlScanLog.log("scanUrl: 强提示弹窗！！！");
                        plugin1.securityDialog.show();
                        // Registered with the manager so that dismissSecurityDialogs can later
                        // close it as the global dialog.
                        UrlScanManager.getInstance().setListener(plugin1.securityDialog);
                        PopupBannerManager.getInstance().dismissBanner(true);
                        SmartBlockStore.getInstance().recordRiskUrl(1);
                        if (!(webWindow.getWebView() == null || webWindow.getWebView().getBrowserWebView() == null)) {
                            QualityDetectManager.getInstance().onPageFinished(webWindow.getWebView().getBrowserWebView(), scannedUrl);
                        }
                    }
                } else if (displayType == 4 && PelreTo.getBoolean("cms_url_security_forbidden_page_switch", true)) {
                    UrlScanLog.log("scanUrl: 当前页面需要封禁");
                    // This early return also skips updateAddressBarState at the end of the method.
                    if (UrlScanManager.getInstance().isErrorPage(webUrl)) {
                        UrlScanLog.log("scanUrl: 当前页面已经是封禁页面");
                        return;
                    }
                    UrlScanManager.getInstance().showForbiddenPage(webWindow, scannedUrl);
                    SmartBlockStore.getInstance().recordRiskUrl(1);
                    if (!(webWindow.getWebView() == null || webWindow.getWebView().getBrowserWebView() == null)) {
                        QualityDetectManager.getInstance().onPageStarted(webWindow.getWebView().getBrowserWebView(), scannedUrl);
                    }
                } else if (displayType != 5 && displayType != 6 && displayType != 8) {
                    // Warn about hosts on the configured scam domain list, up to a stored warning count
                    if (!TextUtils.isEmpty(scannedUrl)) {
                        // Scam-domain branch: warns when the scanned host equals a listed domain
                        // or is a subdomain of one.
                        String[] ss = ScamWebsiteConfig.getDomainList();
                        if (ss != null && ss.length > 0) {
                            Uri uri = Uri.parse(scannedUrl);
                            if (uri != null) {
                                String host = uri.getHost();
                                if (!TextUtils.isEmpty(host)) {
                                    boolean matched = false;
                                    for (String scamDomain : ss) {
                                        // Example: a listed "example.com" matches the hosts
                                        // "example.com" and "m.example.com" but not
                                        // "badexample.com"; empty list entries are skipped.
                                        if (!TextUtils.isEmpty(scamDomain) && (host.equals(scamDomain) || host.endsWith("." + scamDomain))) {
                                            matched = true;
                                            break;
                                        }
                                    }
                                    if (matched) {
                                        // A stored counter caps the number of warnings. With a
                                        // limit of 3 and a stored count of 2, one more warning is
                                        // given and 3 is stored, after which no further warnings
                                        // are given.
                                        int warnLimit = ScamWebsiteConfig.getWarnCountLimit();
                                        int warnCount = PrefsUtil.getInt("sp_scam_website_warn_count", 0);
                                        if (warnCount < warnLimit) {
                                            int warnMode = ScamWebsiteConfig.getWarnMode();
                                            // Mode 0 queues the toast flow, passing null instead
                                            // of the scan info.
                                            if (warnMode == 0) {
                                                IxvaTecFlow mergeImageCallback = new IxvaTecFlow(plugin1, webWindow, scannedUrl, null, isRetry);
                                                ToolboxMsgManager.getInstance().enqueue(webWindow, mergeImageCallback);
                                            } else if (warnMode == 1) {
                                                if (plugin1.securityDialog == null) {
                                                    plugin1.securityDialog = new UrlSecurityDialog(webWindow.getContext(), scannedUrl, info, isRetry);
                                                    plugin1.securityDialog.setOnDismissListener(new BannerDismissListener());
                                                }
                                                if (!(plugin1.securityDialog.isShowing() || !plugin1.isSameUrlAsPage(scannedUrl, UrlScanManager.getInstance().getCurrentOriginUrl()))) {
                                                    UrlScanLog.log("scam website: 强提示弹窗！！！");
                                                    plugin1.securityDialog.show();
                                                    // The manager is reset before it takes the dialog as
                                                    // its listener.
                                                    UrlScanManager.getInstance().reset();
                                                    UrlScanManager.getInstance().setListener(plugin1.securityDialog);
                                                    PopupBannerManager.getInstance().dismissBanner(true);
                                                    if (!(webWindow.getWebView() == null || webWindow.getWebView().getBrowserWebView() == null)) {
                                                        QualityDetectManager.getInstance().onPageFinished(webWindow.getWebView().getBrowserWebView(), scannedUrl);
                                                    }
                                                }
                                            }
                                            // The warning is reported and counted whenever the
                                            // limit allows, including when warnMode is neither 0
                                            // nor 1 and nothing was shown.
                                            RiskStatReporter.reportScamWebsiteWarn(scannedUrl);
                                            PrefsUtil.putInt("sp_scam_website_warn_count", warnCount + 1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (PelreTo.getBoolean("cms_url_security_enable_redirect", true) && !UrlScanManager.getInstance().isErrorPage(webUrl)) {
                    // Reached only for displayType 5, 6 or 8: shows the error page with
                    // info.redirectUrl, unless the switch is off or an error page is already
                    // showing.
                    UrlScanLog.log("scanUrl: 当前页面需要重定向操作 -> displayType=" + displayType);
                    String redirectUrl = info.redirectUrl;
                    UrlScanManager.getInstance().showErrorPage(webWindow, scannedUrl, redirectUrl);
                    SmartBlockStore.getInstance().recordRiskUrl(1);
                    if (!(webWindow.getWebView() == null || webWindow.getWebView().getBrowserWebView() == null)) {
                        QualityDetectManager.getInstance().onPageStarted(webWindow.getWebView().getBrowserWebView(), scannedUrl);
                    }
                }
                // Runs after every branch except the forbidden-page early return.
                plugin1.updateAddressBarState(webWindow, scannedUrl, info.result);
                UrlScanLog.log("scanUrl: 当前页面 subResult = " + info.subResult + ", displayType = " + displayType);
            }
        }
    }

    /**
     * These static accessors let the nested listeners and the callback classes read and replace
     * the shared dialog and toast.
     */
    static UrlSecurityDialog getSecurityDialog(UrlSecurityPlugin plugin1) {
        return plugin1.securityDialog;
    }

    static UrlSecurityToast getSecurityToast(UrlSecurityPlugin plugin1) {
        return plugin1.securityToast;
    }

    static void setSecurityDialog(UrlSecurityPlugin plugin1, UrlSecurityDialog dialog) {
        plugin1.securityDialog = dialog;
    }

    static void setSecurityToast(UrlSecurityPlugin plugin1, UrlSecurityToast toast) {
        plugin1.securityToast = toast;
    }

    /**
     * On page finish, replays the cached result when the manager still wants the block page but
     * the web view has moved off it.
     */
    static void checkPageFinishedBlock(UrlSecurityPlugin instance, WebView webView) {
        instance.getClass();
        if (webView != null && !webView.isDestroied()) {
            boolean isDisplayingBlockPage = UrlScanManager.getInstance().shouldInterceptErrorPage();
            boolean currentUrlIsBlockUrl = UrlScanManager.getInstance().isErrorPage(webView.getUrl());
            UrlScanLog.log("onPageFinished isDisplayingBlockPage = " + isDisplayingBlockPage + ", currentUrlIsBlockUrl = " + currentUrlIsBlockUrl);
            if (isDisplayingBlockPage && !currentUrlIsBlockUrl) {
                // The cache is keyed by the normalized origin URL; when no info is cached, nothing
                // is shown.
                String scannedUrl = URLUtil.normalizeUrl(UrlScanManager.getInstance().getCurrentOriginUrl());
                UrlScanInfo info = UrlScanManager.getInstance().getMemoryCache(scannedUrl);
                if (info != null) {
                    instance.showSecurityWindow(scannedUrl, info, false);
                }
            }
        }
    }


    /**
     * Lets outside callers set the address bar icon from a given scan result.
     */
    static void refreshAddressBar(UrlSecurityPlugin plugin, WebWindow currentWebWindow, String originUrl, int i) {
        plugin.updateAddressBarState(currentWebWindow, originUrl, i);
    }

    static boolean isCompassReaderOf(UrlSecurityPlugin plugin1) {
        return plugin1.isCompassReaderMode();
    }

    /**
     * Closes this plugin's dialog and any dialog registered with UrlScanManager, and clears both
     * references so later results create new dialogs.
     */
    private void dismissSecurityDialogs() {
        if (securityDialog != null) {
            UrlScanLog.log("scanUrl: 当前强提示弹窗已经存在, 删除！！");
            securityDialog.dismiss();
            securityDialog = null;
        }
        ProDialog dialog = UrlScanManager.getInstance().getListener();
        if (dialog != null) {
            // Errors from dismissing the global dialog are swallowed so the listener is still
            // cleared afterwards.
            try {
                UrlScanLog.log("dismissSecurityDialog -> 存在未关闭的全局反诈提示弹窗，删除");
                dialog.dismiss();
            } catch (Throwable th) {
            }
            UrlScanManager.getInstance().setListener(null);
        }
    }

    /**
     * Shows the security icon when scanResult is 3 or the URL equals the forbidden page URL, and
     * otherwise resets it; a null window or address bar does nothing.
     */
    private void updateAddressBarState(WebWindow window, String pageUrl, int scanResult) {
        if (window == null) {
            return;
        }
        AddressBar addressBar = window.getAddressBar();
        if (addressBar == null) {
            return;
        }
        if (scanResult == 3 || UrlScanManager.getForbiddenPageUrl().equals(pageUrl)) {
            addressBar.showSecurityIcon();
        } else {
            addressBar.resetSecurityIcon();
        }
    }

    /**
     * Page-level listener that acts on UrlScanManager's current origin URL rather than on the URL
     * reported by the event.
     */
    static class UrlSecurityPageListener implements ResourceErrorEvents.ResourceErrorListener {
        final UrlSecurityPlugin owner;

        UrlSecurityPageListener(UrlSecurityPlugin plugin) {
            owner = plugin;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            UrlScanLog.log("onPageStarted url = " + url + ", originUrl = " + UrlScanManager.getInstance().getCurrentOriginUrl());
            UrlSecurityPlugin owner1 = owner;
            String originUrl = UrlScanManager.getInstance().getCurrentOriginUrl();
            owner1.getClass();
            if (URLUtil.isNetworkUrl(originUrl)) {
                UrlScanLog.log("onFirstLayoutFinished: scanUrl url = " + originUrl);
                EventDispatcher eventDispatcher = EventDispatcher.getInstance();
                // scanUrlOnWindow takes the current window, so the scan starts in the window query
                // callback.
                eventDispatcher.postToWindow(MessageIds.CURRENT_WINDOW_QUERY, 0, 0, (ValueCallback<AbsWindow>) absWindow -> scanUrlOnWindow(owner1, originUrl, absWindow));
            }
        }

        /**
         * Delegates to checkPageFinishedBlock, which replays a block result if the page has left
         * the block page.
         */
        @Override
        public void onPageFinished(WebView webView, String url) {
            UrlScanLog.log("onPageFinished");
            checkPageFinishedBlock(owner, webView);
        }

        /**
         * Off by default. Only with the CMS switch on does a page error remove the toast through
         * ErrorTipsDismissCallback and dismiss and clear the dialog.
         */
        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            boolean enableClose = PelreTo.getBoolean("cms_enable_close_tips_when_page_error", false);
            if (!enableClose) {
                return;
            }
            EventDispatcher.getInstance().postToWindow(MessageIds.CURRENT_WINDOW_QUERY,0,0,new ErrorTipsDismissCallback(this));
            UrlSecurityPlugin urlSecurityPlugin = owner;
            if (UrlSecurityPlugin.getSecurityDialog(urlSecurityPlugin) != null) {
                UrlSecurityPlugin.getSecurityDialog(urlSecurityPlugin).dismiss();
                UrlSecurityPlugin.setSecurityDialog(urlSecurityPlugin,null);
            }

        }
    }

    /**
     * Starts the background scan through UrlScanWindowCallback once the page's first layout has
     * finished.
     */
    static class UrlSecurityLoadListener implements TitleEvents.TitleListener {
        final UrlSecurityPlugin owner;

        UrlSecurityLoadListener(UrlSecurityPlugin plugin) {
            owner = plugin;
        }

        @Override
        public void onFirstLayoutFinished(WebView webView, String s) {
            EventDispatcher eventDispatcher = EventDispatcher.getInstance();
            eventDispatcher.postToWindow(MessageIds.CURRENT_WINDOW_QUERY, 0, 0, new UrlScanWindowCallback(this, webView));
        }
    }

    /**
     * Closes open dialogs first, then passes the result and the queried current window to
     * handleScanResult.
     */
    private void showSecurityWindow(String scannedUrl, UrlScanInfo info, boolean isRetry) {
        if (info == null) {
            return;
        }

        dismissSecurityDialogs();
        EventDispatcher.getInstance().postToWindow(MessageIds.CURRENT_WINDOW_QUERY, 0, 0, (ValueCallback<AbsWindow>) absWindow -> {
            handleScanResult(this, info, scannedUrl, isRetry, absWindow);
        });
    }

    /**
     * True only when the container's extra headers hold compassReader set to TRUE, in any letter
     * case; a missing container or header map counts as false.
     */
    private boolean isCompassReaderMode() {
        HashMap<String, String> extraHeaders;
        BrowserWebView webContainer = getWebContainer();
        if (webContainer == null || (extraHeaders = webContainer.getExtraHeaders()) == null) {
            return false;
        }
        return "TRUE".equalsIgnoreCase(extraHeaders.get("compassReader"));
    }

    /**
     * Both URLs must be non-empty and equal after normalization, so an empty current origin URL
     * never matches.
     */
    private boolean isSameUrlAsPage(String dialogUrl, String currentPageUrl) {
        UrlScanLog.log("弹窗的url" + dialogUrl + ", 当前页面的url = " + currentPageUrl);
        return !TextUtils.isEmpty(dialogUrl) && !TextUtils.isEmpty(currentPageUrl) && URLUtil.normalizeUrl(dialogUrl).equals(URLUtil.normalizeUrl(currentPageUrl));
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    public void onSettingChanged(String str) {
    }

    /**
     * Listeners are added for this web container; onUnload removes the same two instances.
     */
    @Override
    protected void onLoad() {
        WebPluginManager.getPlugin(ResourceErrorEvents.class).addListener(getWebContainer(), pageListener);
        WebPluginManager.getPlugin(TitleEvents.class).addListener(getWebContainer(), loadListener);
    }

    @Override
    protected void onUnload() {
        WebPluginManager.getPlugin(ResourceErrorEvents.class).removeListener(getWebContainer(), pageListener);
        WebPluginManager.getPlugin(TitleEvents.class).removeListener(getWebContainer(), loadListener);
    }
}
