/*
 * Fuller page script provider that the web view queries through UCExtension.InjectJSProvider. When
 * jsType is 16 it returns head markup: the injector's script tags, a fit-screen layout meta tag
 * (with a toast) when page quality data asks for it, and a style tag from bingHeaderStyle. When
 * jsType is 1 it gathers the JS API script, the view's page script, registry scripts,
 * CMS-configured scripts and a theme variable, then wraps them in one script tag with the
 * container glue. Any other type gets an empty wrapped function. The registry scripts are fixed at
 * construction, and the shared buffer is emptied on each type-1 call.
 */
package com.alrivik.feature.webwindow.injection;

import android.text.TextUtils;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCExtension;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.searchweb.SearchWebInterceptor;
import com.alrivik.feature.setting.developer.customize.DeveloperCustomizeConfig;
import com.alrivik.feature.webwindow.Contract;
import com.alrivik.feature.webwindow.injection.cms.FentaDorJSCMSData;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import app.fitscreen.FitScreenStats;
import app.fitscreen.FitScreenToast;
import pagestate.PageState2;
import app.theme.injector.ThemeJsInjectorBlacklist;
import app.webevent.QualityTracker;
import web.inject.FentaDorJsManager;

import java.util.List;
import java.util.Locale;

class FullInjectJsProvider implements UCExtension.InjectJSProvider {
    FullInjectJsProvider(WebJsInjector injector, String originalUrl, WebViewWrapper webViewWrapper, Contract.View view) {
        this.injector = injector;
        this.webViewWrapper = webViewWrapper;
        jsBuilder = new StringBuilder();
        this.view = view;
        int initState = JavascriptInjection.sInitState;
        // Fixed at construction from the original URL's host, independent of the referer later
        // passed to getJS.
        extraScripts = JavascriptInjection.JsScriptRegistry.getInstance().getScripts(URLUtil.getHost(originalUrl), "T0");
    }

    final WebViewWrapper webViewWrapper;
    final Contract.View view;
    final WebJsInjector injector;
    private List<String> extraScripts;
    private StringBuilder jsBuilder;

    /**
     * Accepts sm.cn and any subdomain of it, ignoring case.
     */
    private static boolean isSmHost(String host) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        return h.equals("sm.cn") || h.endsWith(".sm.cn");
    }

    @Override
    public String getJS(int jsType, String referer) {
        String js;
        WebJsInjector injector = this.injector;
        WebViewWrapper webViewWrapper = this.webViewWrapper;
        if (jsType == 16) {
            String script = WebJsInjector.buildScriptTags(injector);
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(script)) {
                sb.append(script);
            }
            boolean isNeedShow = false;
            FitScreenToast toast = FitScreenToast.getInstance();
            WebView webView = webViewWrapper.getBrowserWebView();
            // Fit-screen handling applies only while a browser web view exists, and only to
            // network URLs that are not search result pages.
            if (webView != null && URLUtil.isNetworkUrl(referer) && !SearchWebInterceptor.isSearchPageUrl(referer)) {
                // Quality data is consulted only when the saved count is 0; a saved 2 skips that
                // lookup and still shows the tag, and any other value shows nothing.
                int toastCountSaved = toast.getToastCount(referer);
                if (toastCountSaved == 0) {
                    PageState2 pageQuality = QualityTracker.getInstance().getInfo(webView.hashCode());
                    // True only when quality info for this web view exists, is valid and has extra
                    // param 'uc-biz-sm_fitscreen' equal to '1'; any missing piece gives false.
                    boolean fitscreen = pageQuality != null && !pageQuality.isInvalid() && pageQuality.getExtraParams() != null ? "1".equals(pageQuality.getExtraParams().get("uc-biz-sm_fitscreen")) : false;
                    if (fitscreen) {
                        // Storing 2 sends later loads of the same referer past the lookup above,
                        // so the show is reported only on this first detection.
                        toast.setToastCount(referer, 2);
                        FitScreenStats.reportFitScreenShow(referer);
                        isNeedShow = true;
                        toastCountSaved = 2;
                    }
                }
                // Decides from the count alone, so a 2 stored by an earlier load also yields the
                // meta tag.
                isNeedShow = toastCountSaved == 2 ? true : false;
            }
            if (isNeedShow) {
                sb.append("<meta name=\"layoutmode\" content=\"fitscreen\">");
                FitScreenToast.getInstance().checkAndShowToast(referer);
            }
            if (WebJsInjector.isHighAvailEnabled()) {
                // When the high-availability flag is on, its meta tag precedes the header style;
                // the style tag is appended in both branches.
                sb.append("<meta name=\"wpk-bid_lowpri\" content=\"quark-default\">".concat(WebJsInjector.bingHeaderStyle(injector, referer)));
            } else {
                sb.append(WebJsInjector.bingHeaderStyle(injector, referer));
            }
            return sb.toString();
        }
        if (jsType == 1) {
            boolean isOnlySMHost = isSmHost(URLUtil.getHost(referer)) || DeveloperCustomizeConfig.OPEN_JSAPI_FOR_ALL;
            // The assignment inside the condition fetches the JS API script only after the host
            // and manager checks have passed.
            if (isOnlySMHost && webViewWrapper != null && webViewWrapper.getJsApiManager() != null && (js = webViewWrapper.getJsApiManager().getInjectJs()) != null && !TextUtils.isEmpty(js)) {
                jsBuilder.append(js).append("\r\n");
            }
            // The view's page script is added for every host, unlike the JS API script above.
            if (view != null && (js = view.getPageInjectJs(referer)) != null) {
                jsBuilder.append(js).append("\r\n");
            }
            // JS脚本注册
            if (extraScripts != null && !extraScripts.isEmpty()) {
                for (String script : extraScripts) {
                    if (!TextUtils.isEmpty(script)) {
                        jsBuilder.append(script).append("\r\n");
                    }
                }
            }
            // CMS items are filtered by the referer's host in generateJsFromCMS; empty entries are
            // dropped by the check below.
            FentaDorJSCMSData cmsJSData = FentaDorJsManager.getInstance().getInjectJsConfig();
            if (cmsJSData != null) {
                List<String> injectJsList = cmsJSData.generateJsFromCMS(referer);
                if (injectJsList != null && injectJsList.size() > 0) {
                    for (String injectJs : injectJsList) {
                        if (!TextUtils.isEmpty(injectJs)) {
                            jsBuilder.append(injectJs).append("\r\n");
                        }
                    }
                }
            }
            // Theme script is added unless the referer is blacklisted or config
            // 'inject_js_t0_nightmode' holds a value other than 1; its default is 1.
            boolean needThemeJs = !ThemeJsInjectorBlacklist.getInstance().isBlacklisted(referer) && 1 == CDParamsService.getInstance().getIntConfig("inject_js_t0_nightmode", 1);
            if (needThemeJs) {
                // Exposes the current day or night mode to page scripts as a global variable.
                String qkThemeType = ResourceUtil.isNightMode() ? "window.QK_THEME_TYPE = 'night';" : "window.QK_THEME_TYPE = 'day';";
                jsBuilder.append(qkThemeType).append("\r\n");
            }
            String jsContent = jsBuilder.toString();
            jsBuilder.setLength(0);
            String jsGlue = WebJsInjector.webContainerJs(injector, webViewWrapper, referer);
            // Null is returned only when nothing was collected; whenever theme injection is on,
            // the theme line alone makes the content non-empty.
            if (TextUtils.isEmpty(jsContent)) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("\r\n").append("<script type=\"text/javascript\" charset=\"utf-8\">\r\n");
            sb.append("\r\n").append("(function(){\r\n").append(jsContent).append("\r\n})();\r\n");
            if (TextUtils.isEmpty(jsGlue)) {
                jsGlue = "";
            }
            sb.append(jsGlue);
            sb.append("\r\n").append("</script>\r\n");
            return sb.toString();
        }
        // Types other than 1 and 16 get a script tag whose function does nothing.
        return "<script type=\"text/javascript\" charset=\"utf-8\">(function(){})();</script>";
    }
}
