/*
 * Holds the settings for one fetch; they are built through the nested Builder and read through
 * getters, since Options has no setters. Builder starts with empty header and param maps. It
 * merges headers into its own map but replaces params outright, and it maps the type string onto
 * Type with text as the fallback.
 */
package com.uc.application.pelvedor.fetch;

import java.util.HashMap;
import java.util.Map;

class Options {
    private String url;
    private String name;
    private Map<String, String> headers;
    private byte[] body;
    private Type type;
    private int resourceType;
    private Map<String, Object> params;

    /**
     * Private, so instances come only from Builder.build.
     */
    private Options(String url, String name, Map<String, String> headers, byte[] body, Type type, int timeout, Map<String, Object> params, int resourceType) {
        this.url = url;
        this.name = name;
        this.headers = headers;
        this.body = body;
        this.type = type;
        this.params = params;
        this.resourceType = resourceType;
    }

    public byte[] getBody() { return body; }

    public Map<String, Object> getParams() { return params; }

    public Map<String, String> getHeaders() { return headers; }

    public String getUrl() {
        return url;
    }

    public int getResourceType() { return resourceType; }

    public Type getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public static class Builder
    {
        private String url;
        private String name;
        private Map<String, String> headers = new HashMap<>();
        private byte[] body;
        private Type type;
        private int timeout;
        private int resourceType;

        private Map<String, Object> params = new HashMap<>();

        public Builder() {}

        public Options build() {
            // The builder's header map is handed to the new Options as is, so later setHeaders
            // calls on the same builder also change the headers of options built earlier.
            return new Options(url, name, headers, body, type, timeout, params, resourceType);
        }

        public Builder setHeaders(Map<String, String> headers) {
            // Adds to the existing map rather than replacing it: repeated calls accumulate, a
            // later value wins for a duplicate key, and a null argument makes putAll throw.
            this.headers.putAll(headers); return this;
        }

        public Builder setBody(byte[] body) {
            this.body = body; return this;
        }

        public Builder setParams(Map<String, Object> params) {
            // Replaces the map outright, so passing null leaves getParams returning null.
            this.params = params; return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout; return this;
        }

        public Builder setResourceType(int resourceType) {
            this.resourceType = resourceType; return this;
        }

        public Builder setType(String type) {
            // Matching is case-sensitive on the enum names: "json" and "jsonp" are recognised,
            // while "JSON", null or any other string becomes text.
            if (Type.json.name().equals(type)) {
                this.type = Type.json;
            } else if (Type.jsonp.name().equals(type)) {
                this.type = Type.jsonp;
            } else {
                this.type = Type.text;
            }
            return this;
        }

        public Builder setName(String name) {
            this.name = name; return this;
        }
    }

    // 返回数据类型，未匹配时默认为text
    public enum Type {json, text, jsonp}
}
