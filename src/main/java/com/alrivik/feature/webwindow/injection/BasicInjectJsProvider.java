/*
 * Supplies the script text the web view asks for through UCExtension.InjectJSProvider for one page
 * load. The constructor looks up registry scripts for the original URL's host once. When jsType is
 * 16, getJS returns the injector's script tags plus an optional meta tag. For any other type it
 * collects the JS API manager's script (only for sm.cn hosts unless a developer flag opens it to
 * all) and the registry scripts into a reusable buffer, wraps them in one function inside a script
 * tag, and appends the web container's glue.
 */
package com.alrivik.feature.webwindow.injection;

import android.text.TextUtils;

import com.uc.webview.export.extension.UCExtension;
import com.alrivik.feature.setting.developer.customize.DeveloperCustomizeConfig;
import com.alrivik.feature.webwindow.Contract;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.ucweb.common.util.network.URLUtil;

import java.util.List;
import java.util.Locale;

/**
 * webview在指定时机获取的js
 */
class BasicInjectJsProvider implements UCExtension.InjectJSProvider {
    BasicInjectJsProvider(WebJsInjector injector, String originalUrl, Contract.View view, WebViewWrapper webView) {
        this.injector = injector;
        this.view = view;
        webViewWrapper = webView;
        jsBuilder = new StringBuilder();
        int initState = JavascriptInjection.sInitState;
        // Looked up once with the original URL's host, so getJS reuses this list whatever referer
        // it is later given.
        extraScripts = JavascriptInjection.JsScriptRegistry.getInstance().getScripts(URLUtil.getHost(originalUrl), "T0");
    }

    final WebViewWrapper webViewWrapper;
    final Contract.View view;
    final WebJsInjector injector;
    private List<String> extraScripts;
    private StringBuilder jsBuilder;

    private static boolean isSmHost(String host) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        return h.equals("sm.cn") || h.endsWith(".sm.cn");
    }

    @Override
    public String getJS(int jsType, String referer) {
        WebJsInjector injector = this.injector;
        if (jsType == 16) {
            // buildScriptTags also drains the injector's body scripts, so a body script appears in
            // at most one such result, while head scripts repeat on every call.
            String script = WebJsInjector.buildScriptTags(injector);
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(script)) {
                sb.append(script);
            }
            if (WebJsInjector.isHighAvailEnabled()) {
                sb.append("<meta name=\"wpk-bid_lowpri\" content=\"quark-default\">");
            }
            return sb.toString();
        }
        boolean isOnlySMHost = isSmHost(URLUtil.getHost(referer)) || DeveloperCustomizeConfig.OPEN_JSAPI_FOR_ALL;
        if (isOnlySMHost && view != null) {
            if (view.getJsApiManager() != null) {
                String js = view.getJsApiManager().getInjectJs();
                if (js != null && !TextUtils.isEmpty(js)) {
                    jsBuilder.append(js).append("\r\n");
                }
            }
        }
        // JS注册
        if (extraScripts != null && !extraScripts.isEmpty()) {
            for (String script : extraScripts) {
                if (!TextUtils.isEmpty(script)) {
                    jsBuilder.append(script).append("\r\n");
                }
            }
        }
        String str = jsBuilder.toString();
        // Emptied before returning so the next call does not repeat this page's scripts.
        jsBuilder.setLength(0);
        String jsGlue = WebJsInjector.webContainerJs(injector, webViewWrapper, referer);
        // With nothing collected the method returns null rather than an empty script tag, and the
        // glue is dropped too.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("\r\n").append("<script type=\"text/javascript\" charset=\"utf-8\">\r\n");
        // The collected scripts run inside an immediately invoked function, so their top-level
        // declarations stay local; the glue follows outside that function in the same tag.
        sb.append("\r\n").append("(function(){\r\n").append(str).append("\r\n})();\r\n");
        if (TextUtils.isEmpty(jsGlue)) {
            jsGlue = "";
        }
        sb.append(jsGlue);
        sb.append("\r\n").append("</script>\r\n");
        return sb.toString();
    }
}
