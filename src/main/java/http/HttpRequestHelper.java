/*
 * Static entry point that forwards GET and POST calls to one shared DefaultHttpRequester, so
 * callers get its blocking behavior and callback contract.
 */
package http;

import java.util.Map;

public class HttpRequestHelper {

    private static HttpRequester requester = new DefaultHttpRequester();

    public static void get(String url, Map<String, String> headers, ResponseCallback callback) {
        requester.get(url, headers, callback);
    }

    public static void post(String url, int timeout, Map<String, String> headers, byte[] postData, ResponseCallback callback) {
        requester.post(url, timeout, headers, postData, callback);
    }
}
