/*
 * Collects a base URL and query parameters and turns them into a Request2 tied to one queue that
 * all builders share. The base URL is picked from the environment setting when the builder is
 * created; appendPath can extend it and setUrl can replace it. Parameters build up in call order,
 * each with a leading "&", and build strips the first one.
 */
package com.uc.sdk.cms.model.net;

import cmsnet.IRequestQueue;
import com.uc.sdk.cms.config.ConfigManager2;
import com.uc.sdk.cms.ut.StatReporter;

import app.util5.StringUtils2;

import java.net.URLEncoder;
import java.util.HashMap;

public abstract class RequestBuilder2 {
    /**
     * Static, so requests from every builder end up in the same queue and duplicate tags are
     * caught across all of them.
     */
    private static IRequestQueue defaultQueue = new RequestQueue();
    private IRequestQueue queue = defaultQueue;
    private StringBuilder params;
    private String baseUrl = ConfigManager2.getInstance().getEnv() == 1 ? "http://cms-daily.example"
            : "https://cms-api.example";
    private Object tag;

    public RequestBuilder2 appendPath(String path) {
        if (baseUrl != null) {
            // setUrl replaces the whole base, so a path appended before it is lost. After
            // setUrl(null), this method does nothing.
            baseUrl += path;
        }
        return this;
    }

    public RequestBuilder2 addIntParam(String key, int value) {
        if (params == null) {
            params = new StringBuilder();
        }
        params.append("&").append(key).append("=").append(value);
        return this;
    }

    /**
     * Values that StringUtils2.isNotEmpty accepts are URL-encoded as UTF-8. Other values, and
     * values whose encoding fails, are appended as they are; keys are never encoded.
     */
    public RequestBuilder2 addParam(String key, String value) {
        if (params == null) {
            params = new StringBuilder();
        }
        if (StringUtils2.isNotEmpty(value)) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (Throwable e) {
                HashMap<String, String> errMap = new HashMap<>(8);
                errMap.put("msg", "encode:" + e.getMessage());
                StatReporter.getInstance().reportError("encrypt", errMap);
            }
        }
        params.append("&").append(key).append("=").append(value);
        return this;
    }

    public RequestBuilder2 addBoolParam(String key, boolean value) {
        if (params == null) {
            params = new StringBuilder();
        }
        params.append("&").append(key).append("=").append(value);
        return this;
    }

    /**
     * For example, base ".../open-cms" with addParam("q", "a b") and addIntParam("n", 1) gives
     * ".../open-cms?q=a+b&n=1". With no parameters, the URL just ends in "?". Any spaces left,
     * such as in keys or in the base, become %20.
     */
    protected Request2 build() {
        String url = baseUrl;
        if (!url.endsWith("?")) {
            url += "?";
        }
        if (params != null) {
            String paramStr = params.toString();
            if (paramStr.startsWith("&")) {
                paramStr = paramStr.substring(1);
            }

            url += paramStr;
            url = url.replace(" ", "%20");
        }

        return new Request2(url, queue, tag);
    }

    public RequestBuilder2 setUrl(String url) {
        baseUrl = url;
        return this;
    }

    /**
     * Returns the base URL only, without the query that build adds.
     */
    public String getUrl() {
        return baseUrl;
    }

    public RequestBuilder2 setTag(Object tag) {
        this.tag = tag;
        return this;
    }
}
