/*
 * Mutable holder for one outgoing request: the method, the URL, a header list, and a body given as
 * bytes, a file path or a stream with its length. OssHttpClient reads these getters when it builds
 * the network call and uses the first body source that is set.
 */
package net.lorralin;

import java.io.InputStream;

import net.client.Headers2;
import net.client.Request2;

public class OssHttpRequest implements Request2 {

    private String method;
    private String url;
    private byte[] body;
    private InputStream bodyStream;
    private long bodyLength;
    private String filePath;
    private ResponseHeaders headers;

    public OssHttpRequest() {
        // Headers are never null here, and OssHttpClient relies on them being a ResponseHeaders
        // instance.
        headers = new ResponseHeaders();
    }


    public void setUrl(String url) {
        this.url = url;
    }
    public String getUrl() {
        return url;
    }

    /**
     * Appends instead of replacing, so a repeated name is kept twice.
     */
    public void addHeader(String name, String value) {
        headers.addHeader(name, value);
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public byte[] getBody() {
        return body;
    }
    public String getFilePath() {
        return filePath;
    }

    public void setBodyStream(InputStream inputStream, long length) {
        this.bodyStream = inputStream;
        this.bodyLength = length;
    }
    public InputStream getBodyStream() {
        return bodyStream;
    }
    public long getBodyLength() {
        return bodyLength;
    }

    public Headers2 getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }
}
