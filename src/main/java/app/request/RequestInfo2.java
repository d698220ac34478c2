/*
 * Holds one request's URL, method, body and timeout. They are set only in the constructor and read
 * through getters, so a built request cannot be altered.
 */
package app.request;

public class RequestInfo2 {
    private String url;
    private String method;
    private String body;
    private int timeout;

    public RequestInfo2(String url, String method, String body, int timeout) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.timeout = timeout;
    }

    public String getMethod() {
        return method;
    }

    public String getBody() {
        return body;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getUrl() {
        return url;
    }
}
