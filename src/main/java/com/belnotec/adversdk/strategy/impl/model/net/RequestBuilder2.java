/*
 * Accumulates a base URL, a path and a query string, then produces a RequestCall tied to the
 * shared static client factory and dispatcher. The host is picked once in the constructor from the
 * environment flag, appendPath concatenates onto it, addParam URL-encodes values as UTF-8 and
 * appends "&key=value", and build joins the pieces with a single "?". Path and params are kept
 * apart, so their relative call order does not matter, but anything added after build is absent
 * from the returned call.
 */
package com.belnotec.adversdk.strategy.impl.model.net;

import http.DefaultHttpClientFactory;
import http.DefaultRequestDispatcher;

import java.net.URLEncoder;
import java.util.HashMap;

import com.belnotec.adversdk.strategy.impl.config.PelreToManager;
import app.net.callback.HttpClientFactory;
import app.net.callback.RequestDispatcher;
import ad.strategy2.AlnoLixReporter;
import braravel.StringUtil2;

/**
 * 构建请求
 */
public abstract class RequestBuilder2 {

    /**
     * Shared by every builder, so each RequestCall receives the same factory and dispatcher
     * objects.
     */
    private static HttpClientFactory defaultHttpClient = new DefaultHttpClientFactory();

    private static RequestDispatcher defaultDispatcher = new DefaultRequestDispatcher();

    private HttpClientFactory httpClient = defaultHttpClient;

    private RequestDispatcher dispatcher = defaultDispatcher;

    private String baseUrl;

    private StringBuilder params;

    private Object tag;

    /**
     * Env value 1 selects the test host; any other value selects the production host.
     */
    public RequestBuilder2() {
        // 环境为1时使用测试服务
        if (PelreToManager.getInstance().getEnv() == 1) {
            baseUrl = "http://alnolix-test.example";
        } else {
            baseUrl = "https://alnolix.example";
        }
    }

    /**
     * 设置tag
     */
    public RequestBuilder2 setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 追加url的path
     */
    public RequestBuilder2 appendPath(String path) {
        if (baseUrl != null) {
            // Plain concatenation, so the path must bring its own leading slash.
            baseUrl = baseUrl + path;
        }
        return this;
    }

    /**
     * 向params添加key，value<br/>
     * 自动拼接在?后
     */
    public RequestBuilder2 addParam(String key, String value) {
        if (params == null) {
            params = new StringBuilder();
        }
        // Keys are never encoded, and values that fail the isNotEmpty check are appended as they
        // are.
        if (StringUtil2.isNotEmpty(value)) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (Throwable t) {
                HashMap<String, String> map = new HashMap<>(8);
                map.put("msg", "encode:" + t.getMessage());
                AlnoLixReporter.getInstance().reportError("encrypt", map);
            }
        }
        // Every pair starts with "&"; build strips the first one.
        params.append("&").append(key).append("=").append(value);
        return this;
    }

    /**
     * 构造RequestCall
     */
    protected RequestCall build() {
        String url = baseUrl;
        // Example: base "host/v1/ad_strategy/get" with params "&fr=android&prd=x" becomes
        // "host/v1/ad_strategy/get?fr=android&prd=x".
        if (!url.endsWith("?")) {
            url = baseUrl + "?";
        }
        if (params != null) {
            String p = params.toString();
            url += p.startsWith("&") ? p.substring(1) : p;
            // URLEncoder already turns spaces in encoded values into "+", so this only touches
            // spaces in the path, in keys or in unencoded values.
            url = url.replace(" ", "%20");
        }
        return new RequestCall(url, dispatcher, httpClient, tag);
    }
}
