/*
 * Base for every result type here: the status code, response headers, request id, content length
 * and checksums read from a response. Subclasses add their own payload fields.
 */
package oss;

import java.util.Map;

/**
 * OSS操作结果
 */
public class OssResult {
    private int statusCode;
    private Map<String, String> headers;

    private String requestId;
    private Long contentLength;
    private Long serverCrc;
    private Long clientCrc;
    public Long getContentLength() {
        return contentLength;
    }
    public String getRequestId() {
        return this.requestId;
    }
    public Map<String, String> getHeaders() {
        return this.headers;
    }
    public Long getServerCrc() {
        return this.serverCrc;
    }
    public int getStatusCode() {
        return this.statusCode;
    }
    /**
     * Ignores null and 0, so an earlier non-zero length survives: setting 10 and then 0 leaves 10.
     */
    public void setContentLength(Long contentLength) {
        if (contentLength == null || contentLength == 0) {
            return;
        }
        this.contentLength = contentLength;
    }
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Same rule as the content length: null and 0 never overwrite a stored checksum.
     */
    public void setServerCrc(Long serverCrc) {
        if (serverCrc == null || serverCrc == 0) {
            return;
        }
        this.serverCrc = serverCrc;
    }

    public void setClientCrc(Long clientCrc) {
        this.clientCrc = clientCrc;
    }
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
    /**
     * Needs headers to be set first, because it calls headers.toString(). super.toString()
     * supplies Object's class-name-and-hash text.
     */
    public String toString() {
        return String.format(
                "OSSResult<%s>: \n" +
                        "statusCode:%d,\n" +
                        "responseHeader:%s,\n" +
                        "requestId:%s", super.toString(),
                statusCode, headers.toString(),
                requestId);
    }

}
