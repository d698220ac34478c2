/*
 * Holds per-window head and body scripts and hands the web view a provider that turns them, plus
 * other page scripts, into injected markup. injectJs chooses the basic or full provider by a
 * config switch, turns off the web view's default injection and registers the provider for types 1
 * and 16. The static helpers serve the providers: buildScriptTags renders the scripts and drains
 * the body list, webContainerJs asks the web container for glue script, bingHeaderStyle picks a
 * style tag from config, and isHighAvailEnabled reads a CMS flag. A script given to addScript
 * shows up in the next type-16 result.
 */
package com.alrivik.feature.webwindow.injection;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.webwindow.Contract;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import web.view.BrowserWebView;
import app.fentador.BingHeaderBlocker;

import java.util.ArrayList;
import java.util.List;

public class WebJsInjector {

    /**
     * Head scripts stay for the life of the injector and are rendered on every type-16 request.
     */
    private List<String> headScripts = new ArrayList<>();
    /**
     * Body scripts are rendered once and then cleared by buildScriptTags.
     */
    private List<String> bodyScripts = new ArrayList<>();

    /**
     * Returns an empty style tag for an empty URL, when 'enable_block_bing_header' is not 1
     * (default 1), or when no rule applies. Otherwise it returns the configured hiding style for
     * blocked URLs, or the display style for URLs starting with a configured feature prefix.
     */
    static String bingHeaderStyle(WebJsInjector injector, String url) {
        if (TextUtils.isEmpty(url)) {
            return "<style type=\"text/css\"></style>";
        }
        if (CDParamsService.getInstance().getIntConfig("enable_block_bing_header", 1) == 1) {
            String newCssContent = null;
            if (BingHeaderBlocker.isBingHeaderUrlBlocked(url)) {
                newCssContent = "<style type=\"text/css\">\n" +
                    CDParamsService.getInstance().getStringConfig("block_bing_css", "#b_header {display:none !important;}") +
                    "</style>";
            } else {
                boolean isMatched = false;
                if (url != null) {
                    // Prefixes are joined by '@@'; with the default value a URL matches when it
                    // starts with either of the two listed origins.
                    String featureStr = CDParamsService.getInstance().getStringConfig("display_bing_header_url_features", "http://cn.bing.com@@https://cn.bing.com");
                    String[] featureUrls;
                    try {
                        featureUrls = featureStr.split("@@");
                    } catch (Exception e) {
                        featureUrls = null;
                    }
                    if (featureUrls != null) {
                        for (String featureUrl : featureUrls) {
                            if (featureUrl != null && url.startsWith(featureUrl)) {
                                isMatched = true;
                                break;
                            }
                        }
                    }
                }
                if (isMatched) {
                    newCssContent = "<style type=\"text/css\">\n" +
                        CDParamsService.getInstance().getStringConfig("display_bing_css", "#b_header {display:block;}") +
                        "</style>";
                }
            }
            if (newCssContent != null) {
                return newCssContent;
            }
        }

        return "<style type=\"text/css\"></style>";
    }

    static String buildScriptTags(WebJsInjector injector) {
        StringBuilder sb = new StringBuilder();
        if (!injector.headScripts.isEmpty()) {
            for (int i = 0; i < injector.headScripts.size(); i++) {
                String script = injector.headScripts.get(i);
                // A script starting with '<' is taken as ready markup and appended as is; anything
                // else, such as 'a=1', becomes '<script>a=1</script>'.
                if (TextUtils.indexOf(script, "<") == 0) {
                    sb.append(script);
                } else {
                    sb.append("<script>");
                    sb.append(script);
                    sb.append("</script>");
                }
            }
        }
        if (!injector.bodyScripts.isEmpty()) {
            for (int i = 0; i < injector.bodyScripts.size(); i++) {
                String script = injector.bodyScripts.get(i);
                if (TextUtils.indexOf(script, "<") == 0) {
                    sb.append(script);
                } else {
                    sb.append("<script>");
                    sb.append(script);
                    sb.append("</script>");
                }
            }
            // Clearing makes body scripts one-shot, while head scripts are emitted again on the
            // next call.
            injector.bodyScripts.clear();
        }
        return sb.toString();
    }

    static String webContainerJs(WebJsInjector injector, WebViewWrapper webViewWrapper, String referer) {
        String jsGlue = "";
        // Glue comes only from a WebViewImpl that has a web container; otherwise the empty string
        // is returned.
        if (webViewWrapper != null && webViewWrapper.getBrowserWebView() instanceof WebViewImpl) {
            BrowserWebView webView = ((WebViewImpl) webViewWrapper.getBrowserWebView()).getWebContainer();
            if (webView != null) {
                jsGlue = webView.resolveUrl(referer);
            }
        }
        return jsGlue;
    }

    public static boolean isHighAvailEnabled() {
        // The flag defaults to '1', so the high-availability meta tag is added unless CMS sets
        // another value.
        return CMSService.getInstance().getParamConfig("inject_h5_high_avail", "1").equals("1");
    }

    public void injectJs(Contract.View view, WebViewWrapper webView, String originalUrl) {
        // Config 'inject_js_listener_v1' (default 0) selects the basic provider; when it is 1 the
        // method returns after that branch even if the URL check there fails.
        boolean tempOpt = CDParamsService.getInstance().getIntConfig("inject_js_listener_v1", 0) == 1;
        if (tempOpt) {
            // The basic path also skips the URL 'ext:lp:home' in any case, which the full path
            // does not.
            if (webView != null && !TextUtils.isEmpty(originalUrl) && !"ext:lp:home".equalsIgnoreCase(originalUrl)) {
                webView.setDefaultInjectJsEnable(false);
                BasicInjectJsProvider injectJsProvider = new BasicInjectJsProvider(this, originalUrl, view, webView);
                // Mask 1 | 16, value 17, makes the web view call getJS for both types the
                // providers handle.
                webView.setInjectJsProvider(injectJsProvider, 1 | 16);
            }
            return;
        }
        if (webView != null && !TextUtils.isEmpty(originalUrl)) {
            webView.setDefaultInjectJsEnable(false);
            FullInjectJsProvider injectJsProvider = new FullInjectJsProvider(this, originalUrl, webView, view);
            int mask = 1 | 16;
            webView.setInjectJsProvider(injectJsProvider, mask);
        }
    }

    /**
     * Empty scripts are ignored, and a script equal to one already in the chosen list is not added
     * again; top selects the head list.
     */
    public void addScript(String script, boolean top) {
        if (TextUtils.isEmpty(script)) {
            return;
        }
        if (top) {
            if (!headScripts.contains(script)) {
                headScripts.add(script);
            }
        } else {
            if (!bodyScripts.contains(script)) {
                bodyScripts.add(script);
            }
        }
    }

}
