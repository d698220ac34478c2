package com.uc.application.pelvedor.faas;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Immutable-by-convention request built only through Builder2; method, url and body define
 * identity, while headers, queries and bundle type do not.
 */
public class FaaSRequest implements Serializable {

    private String method;

    private String url;

    private String body;

    private String bundleType;

    private Map<String, Object> headers;

    private Map<String, String> queries;

    /**
     * The builder's maps are assigned by reference, so two requests built from one builder share
     * the same headers and queries maps.
     */
    FaaSRequest(Builder2 builder) {
        this.method = builder.method;
        this.url = builder.url;
        this.body = builder.body;
        this.bundleType = builder.bundleType;
        this.headers = builder.headers;
        this.queries = builder.queries;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return isTheSame((FaaSRequest) obj);
    }

    public String getBody() {
        return this.body;
    }

    public String getBundleType() {
        return this.bundleType;
    }

    public Map<String, Object> getHeaders() {
        return this.headers;
    }

    public String getMethod() {
        return this.method;
    }

    public Map<String, String> getQueries() {
        return this.queries;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Sums the hashes of the three fields that equals compares, counting null as 0. Requests that
     * differ only in headers or queries therefore map to the same cached runtime and response.
     */
    public int hashCode() {
        String method = this.method;
        int bodyHash = 0;
        int hashCode = method == null ? 0 : method.hashCode();
        String url = this.url;
        int hashCode2 = hashCode + (url == null ? 0 : url.hashCode());
        String body = this.body;
        if (body != null) {
            bodyHash = body.hashCode();
        }
        return hashCode2 + bodyHash;
    }

    /**
     * True only when App-State is present with a non-null value; the manager checks its type
     * later.
     */
    public boolean isAppState() {
        Map<String, Object> map = this.headers;
        return map != null && map.containsKey("App-State") && this.headers.get("App-State") != null;
    }

    /**
     * The identity test against Boolean.TRUE matches a value stored by setKeepAlive, because
     * autoboxing true yields that cached instance. A string "true" reads as false.
     */
    public boolean isKeepAlive() {
        Map<String, Object> map = this.headers;
        return (map == null || !map.containsKey("Keep-Alive") || this.headers.get("Keep-Alive") != Boolean.TRUE) ? false : true;
    }

    /**
     * TextUtils.equals treats two nulls as equal. Builder2 turns an empty body into null, so an
     * empty body and no body compare equal.
     */
    public boolean isTheSame(FaaSRequest faaSRequest) {
        return faaSRequest != null && TextUtils.equals(faaSRequest.method, this.method) && TextUtils.equals(faaSRequest.url, this.url) && TextUtils.equals(faaSRequest.body, this.body);
    }

    /**
     * Defaults to true: with no headers or no Trigger entry the request counts as a trigger, and
     * only an explicit value other than TRUE turns it off.
     */
    public boolean isTrigger() {
        Map<String, Object> map = this.headers;
        return map == null || !map.containsKey("Trigger") || this.headers.get("Trigger") == Boolean.TRUE;
    }

    public static class Builder2 {
        private String method = "GET";
        private String url;
        private String body;
        private String bundleType;
        private Map<String, Object> headers = new HashMap();
        private Map<String, String> queries = new HashMap();

        public FaaSRequest build() {
            return new FaaSRequest(this);
        }

        public Builder2 setBody(String newBody) {
            // Empty strings become null, which keeps equals and hashCode consistent for empty
            // bodies.
            if (TextUtils.isEmpty(newBody)) {
                newBody = null;
            }
            this.body = newBody;
            return this;
        }

        public Builder2 setBundleType(String newBundleType) {
            if (TextUtils.isEmpty(newBundleType)) {
                newBundleType = null;
            }
            this.bundleType = newBundleType;
            return this;
        }

        public Builder2 setTrigger(boolean trigger) {
            Map<String, Object> headers2 = this.headers;
            headers2.put("Trigger", trigger);
            return this;
        }

        public Builder2 setKeepAlive(boolean keepAlive) {
            Map<String, Object> headers2 = this.headers;
            headers2.put("Keep-Alive", keepAlive);
            return this;
        }

        public Builder2 setMethod(String httpMethod) {
            // Null or empty falls back to GET, the builder's default.
            if (TextUtils.isEmpty(httpMethod)) {
                httpMethod = "GET";
            }
            this.method = httpMethod;
            return this;
        }

        public Builder2 setUrl(String requestUrl) {
            this.url = requestUrl;
            Uri parse = Uri.parse(requestUrl);
            // Names are added to the existing queries map, which is never cleared. Calling setUrl
            // twice keeps names from the first URL unless the second overwrites them.
            Set<String> queryParameterNames = parse.getQueryParameterNames();
            if (queryParameterNames == null) {
                return this;
            }
            for (String name : queryParameterNames) {
                this.queries.put(name, parse.getQueryParameter(name));
            }
            return this;
        }

        public Builder2 addHeaders(Map<String, Object> map) {
            this.headers.putAll(map);
            return this;
        }
    }
}
