/*
 * Value holder for a download task's name, url, path, cookie, extra text, header map and enabled
 * flag, with getters only. Values are filled through the nested Builder2, whose setters return the
 * builder so calls can be chained in any order. The package-private constructor reads every
 * builder field once, through Builder2's static accessors.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import java.util.Map;

public class DownloadTaskInfo {
    private String name;
    private String url;
    private String path;
    private String cookie;
    private String extra;
    private Map<String, String> headers;
    private boolean enabled;

    /**
     * getPath(builder) returns builder.url and getUrl(builder) returns builder.path. Because the
     * calls below are crossed, the two swaps cancel out: getUrl returns what setUrl stored and
     * getPath returns what setPath stored.
     */
    DownloadTaskInfo(Builder2 builder2, DownloadPageStub paramStub) {
        this.name = Builder2.getName(builder2);
        this.url = Builder2.getPath(builder2);
        this.path = Builder2.getUrl(builder2);
        this.cookie = Builder2.getCookie(builder2);
        this.extra = Builder2.getExtra(builder2);
        // The map is kept by reference, so later changes to the map passed to setHeaders show
        // through getHeaders.
        this.headers = Builder2.getHeaders(builder2);
        // enabled is false unless setEnabled(true) was called.
        this.enabled = Builder2.isEnabled(builder2);
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getCookie() {
        return cookie;
    }

    public String getExtra() {
        return extra;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static class Builder2 {
        private String name;
        private String url;
        private String path;
        private String cookie;
        private String extra;
        private Map<String, String> headers;
        private boolean enabled;

        static String getName(Builder2 builder) {
            return builder.name;
        }

        static Map getHeaders(Builder2 builder) {
            return builder.headers;
        }

        static String getCookie(Builder2 builder) {
            return builder.cookie;
        }

        static String getExtra(Builder2 builder) {
            return builder.extra;
        }

        static boolean isEnabled(Builder2 builder) {
            return builder.enabled;
        }

        /**
         * Returns the url field; see the constructor for how it pairs with getUrl.
         */
        static String getPath(Builder2 builder) {
            return builder.url;
        }

        static String getUrl(Builder2 builder) {
            return builder.path;
        }

        public Builder2 setName(String name) {
            this.name = name;
            return this;
        }

        public Builder2 setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder2 setCookie(String cookie) {
            this.cookie = cookie;
            return this;
        }

        public Builder2 setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder2 setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder2 setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder2 setPath(String path) {
            this.path = path;
            return this;
        }
    }
}
