/*
 * Rewrites the Origin header of requests to the translation endpoint, then puts the captured
 * origin back into the matching responses' Access-Control-Allow-Origin header. handleRequest
 * stores the incoming Origin in originHeader before replacing it, and handleResponse reads that
 * field, so for each exchange the request hook must run first. All requests handled by one
 * instance share the field.
 */
package com.alrivik.feature.pagetranslate;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.INetworkDelegate;

import java.util.Map;

public class TranslateNetworkDelegate {
    /**
     * Last Origin seen by handleRequest. It is null until a matching request has headers, and it
     * keeps its old value when a later request has none.
     */
    private String originHeader;

    public INetworkDelegate.IResponseData handleResponse(WebView webView, INetworkDelegate.IResponseData httpResponse) {
        if (httpResponse != null) {
            String url = httpResponse.getUrl();
            // Only URLs that start with the endpoint under http or https match; null or any other
            // URL is returned untouched.
            boolean b = url != null && (url.startsWith("http://h5api.m.taobao.com/h5/mtop.alibaba.translation.generaltranslate") || url.startsWith("https://h5api.m.taobao.com/h5/mtop.alibaba.translation.generaltranslate"));
            if (b) {
                Map<String, String> headers = httpResponse.getHeaders();
                if (headers == null) {
                    return httpResponse;
                }
                try {
                    // Keys are compared case-insensitively and the value is written back under the
                    // key's own spelling; when no such header exists, none is added.
                    for (String key : headers.keySet()) {
                        if (key.equalsIgnoreCase("Access-Control-Allow-Origin")) {
                            httpResponse.setHeader(key, originHeader);
                            break;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        return httpResponse;
    }

    public INetworkDelegate.IRequestData handleRequest(WebView webView, INetworkDelegate.IRequestData httpRequest) {
        String url = httpRequest.getUrl();
        boolean b = url != null && (url.startsWith("http://h5api.m.taobao.com/h5/mtop.alibaba.translation.generaltranslate") || url.startsWith("https://h5api.m.taobao.com/h5/mtop.alibaba.translation.generaltranslate"));
        if (b) {
            Map<String, String> headers = httpRequest.getHeaders();
            if (headers != null) {
                originHeader = headers.get("Origin");
            }
            httpRequest.setHeader("Origin", "http://lang-service.example");
        }
        return httpRequest;
    }
}
