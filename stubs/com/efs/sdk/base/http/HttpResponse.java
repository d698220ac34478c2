// Stand-in for the maker's log-reporting SDK (not served by any registry): the answer to an upload (status code and body).
package com.efs.sdk.base.http;

public class HttpResponse {
    public int code;
    public String data;

    public HttpResponse() {
    }

    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }
}
