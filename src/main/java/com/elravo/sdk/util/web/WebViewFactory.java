/*
 * Creates WebViewHost instances and starts loading either a URL or an HTML fragment wrapped in a
 * page shell. The shell's script reports the wrapper div's size to the resourcesLoadStateWatcher
 * bridge that WebViewHost registers, which stores the size and notifies the listener. Every method
 * returns null instead of throwing.
 */
package com.elravo.sdk.util.web;

import com.elravo.baseutil.ExceptionReporter;
import com.elravo.baseutil.StringUtils2;

public final class WebViewFactory {
    private static final String TAG = "e";

    public static WebViewHost loadUrl2(String url, WebViewListener listener) {
        try {
            // An empty URL creates no host, and any throwable, including one from WebView
            // creation, is swallowed without reporting and yields null.
            if (!StringUtils2.isEmpty(url)) {
                WebViewHost loader = new WebViewHost(listener);
                loader.getWebView().loadUrl(url);
                return loader;
            }
            return null;
        } catch (Throwable throwable) {
        }
        return null;
    }

    public static WebViewHost loadUrlWithoutCallback(String url) {
        return loadUrl2(url, null);
    }

    public static WebViewHost loadHtmlBody(String html) {
        return loadHtml(html, null, null);
    }

    public static WebViewHost loadHtml(String html, WebViewListener listener, String extraHeadHtml) {
        try {
            StringBuilder contentBuilder = new StringBuilder();
            contentBuilder.append("<html lang=\"en\" ><head><title>Union webView content</title>");
            if (!StringUtils2.isEmpty(extraHeadHtml)) {
                contentBuilder.append(extraHeadHtml);
            }
            // On body load the script waits 2000 ms, then passes the clientWidth and clientHeight
            // of union_ads_unique_div to resourcesLoadStateWatcher.onLoaded, which WebViewHost
            // binds to ContentSizeBridge.
            contentBuilder.append("<script>function union_ads_ol() {" +
                    "setTimeout(function(){" +
                    "var ele = document.getElementById('union_ads_unique_div');" +
                    "resourcesLoadStateWatcher.onLoaded(ele.clientWidth, ele.clientHeight);" +
                    "},2000);" +
                    "}</script>");
            contentBuilder.append("</head>");
            contentBuilder.append("<body id=\"main_body\" onload='union_ads_ol()'>");
            contentBuilder.append("<div id=\"union_ads_unique_div\">");
        // An empty fragment returns null without creating a host; the head and opening tags built
        // above are discarded.
        if (!StringUtils2.isEmpty(html)) {
            WebViewHost loader = new WebViewHost(listener);
            contentBuilder.append(html);
            contentBuilder.append("</div></body></html>");
            if (contentBuilder.length() > 0) {
                // No base URL is given, so relative links in the markup do not resolve.
                loader.getWebView().loadDataWithBaseURL(null, contentBuilder.toString(), "text/html", "UTF-8", null);
            }

                return loader;
            }
        } catch (Throwable throwable) {
            // Unlike loadUrl2, failures here go to ExceptionReporter before null is returned.
            ExceptionReporter.report(throwable);
        }
        return null;
    }
}
