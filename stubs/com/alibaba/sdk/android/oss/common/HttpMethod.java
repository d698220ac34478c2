// Stand-in for the maker's object-storage SDK (not taken from any registry): HTTP methods.
package com.alibaba.sdk.android.oss.common;

public enum HttpMethod {
    DELETE,
    GET,
    HEAD,
    POST,
    PUT
}
