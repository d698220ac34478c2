/*
 * Shared string constants for the default client: the JSON and form content types, the
 * Accept-Charset header with UTF-8, and the gzip encoding.
 */
package com.uc.base.net.config;

public class DefaultNetDef {
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String CONTENT_TYPE_APPLICATION_FORM = "application/x-www-form-urlencoded";
    public static final String CHARSET_KEY = "Accept-Charset";
    public static final String CHARSET_VALUE = "UTF-8";
    public static final String GZIP_ENCODING = "gzip";

    public DefaultNetDef() {
    }
}
