/*
 * Serves three fixed script URLs from bundled app assets so a web view can answer those requests
 * locally instead of fetching them. getScriptName maps a URL to a short label or null, and callers
 * use that label to decide whether openCachedScript applies. openCachedScript opens the matching
 * asset and wraps it in a response with status 200 and headers from buildScriptHeaders. Both
 * lookups compare the same three URLs, so a script added to one must be added to the other or it
 * will be labelled but never served, or served but never labelled.
 */
package webclient;

import com.uc.webview.export.WebResourceResponse;

import app.context2.AppContextHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class CompassScriptLoader {
    /**
     * Builds the response headers for a script served from the app's assets.
     *
     * @param version value of the "Ver" header
     * @param length value of the "Content-Length" header
     * @return the header map
     */
    public static Map<String, String> buildScriptHeaders(String version, String length) {
        // A new map is built on each call, so a caller may change the returned headers without
        // affecting other responses.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("access-control-allow-origin", "*");
        headers.put("x-pars-reason", "1");
        headers.put("x-pars-from", "app");
        headers.put("x-pars-bn", "asset");
        headers.put("Ver", version);
        headers.put("content-type", "application/javascript");
        headers.put("Content-Length", length);
        return headers;
    }

    /**
     * Returns null for unlisted URLs; if opening the asset throws, the exception is passed to the
     * caller.
     */
    public static WebResourceResponse openCachedScript(String url) throws IOException {
        WebResourceResponse response = null;
        InputStream inputStream = null;
        try {
            // Each branch matches the exact URL with equals, so a query string, fragment or other
            // scheme misses every branch and the method returns null.
            if ("https://cdn.example/static/23/04/25/3cde607913ae667784e86b8506c262e8.js".equals(url)) {
                // react.js
                inputStream = AppContextHolder.getAssets().open("ai_search/3cde607913ae667784e86b8506c262e8.js");
                response = new WebResourceResponse("application/javascript", "utf-8", inputStream);
                // The length is read from the freshly opened stream before the response is handed
                // to the web view, so no bytes have been consumed yet.
                response.setResponseHeaders(buildScriptHeaders("0.0.0.12", String.valueOf(inputStream.available())));
                response.setStatusCodeAndReasonPhrase(200, "OK");
            } else if ("https://cdn.example/static/23/04/25/e77c34b82e56c058c308b9f602b8b926.js".equals(url)) {
                // react_dom.js
                inputStream = AppContextHolder.getAssets().open("ai_search/e77c34b82e56c058c308b9f602b8b926.js");
                response = new WebResourceResponse("application/javascript", "utf-8", inputStream);
                response.setResponseHeaders(buildScriptHeaders("0.0.0.12", String.valueOf(inputStream.available())));
                response.setStatusCodeAndReasonPhrase(200, "OK");
            } else if ("https://cdn.example/static/zepto.js".equals(url)) {
                // zepto.js
                inputStream = AppContextHolder.getAssets().open("ai_search/zepto.js");
                response = new WebResourceResponse("application/javascript", "utf-8", inputStream);
                // This script carries a different version header value from the other two.
                response.setResponseHeaders(buildScriptHeaders("0.0.0.71", String.valueOf(inputStream.available())));
                response.setStatusCodeAndReasonPhrase(200, "OK");
            }
        } catch (Exception e) {
            throw e;
        }
        // Null when no branch matched; the stream is left open because the returned response wraps
        // it and the web view reads it after this method returns.
        return response;
    }

    /**
     * Returns the label used for statistics and as the gate for serving; null for any other URL,
     * including null, since equals on a literal with a null argument returns false.
     */
    public static String getScriptName(String url) {
        if ("https://cdn.example/static/23/04/25/3cde607913ae667784e86b8506c262e8.js".equals(url)) {
            return "react";
        } else if ("https://cdn.example/static/23/04/25/e77c34b82e56c058c308b9f602b8b926.js".equals(url)) {
            return "react_dom";
        } else if ("https://cdn.example/static/zepto.js".equals(url)) {
            return "zepto";
        } else {
            return null;
        }
    }
}
