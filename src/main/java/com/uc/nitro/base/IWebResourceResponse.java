/*
 * Lets a web resource response take extra HTTP response headers.
 */
package com.uc.nitro.base;

import java.util.Map;

public interface IWebResourceResponse {

    void setResponseHeaders(Map<String, String> map);
}
