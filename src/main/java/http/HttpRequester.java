/*
 * Contract for GET and POST calls that report results through a ResponseCallback, not a return
 * value.
 */
package http;

import java.util.Map;

public abstract class HttpRequester {
    public abstract void get(String url, Map<String, String> headers, ResponseCallback callback);

    public abstract void post(String url, int timeout, Map<String, String> headers, byte[] postData, ResponseCallback callback);
}
