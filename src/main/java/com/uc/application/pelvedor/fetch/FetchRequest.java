/*
 * A plain mutable holder for one HTTP request's URL, method, body, headers, resource type and
 * extra key-value info.
 */
package com.uc.application.pelvedor.fetch;

import java.util.Map;

public class FetchRequest {
    public String url;
    public String method;
    public byte[] body;
    public Map<String, String> headers;

    public int resourceType;
    public Map<String, Object> extraInfo;
}
