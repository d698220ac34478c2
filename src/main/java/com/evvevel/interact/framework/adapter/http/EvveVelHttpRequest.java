/*
 * Mutable holder describing one HTTP request: url, method, body bytes or input stream, headers,
 * content type and accept-encoding. Public fields and setters write the same state, so either path
 * works.
 */
package com.evvevel.interact.framework.adapter.http;

import java.io.InputStream;
import java.util.HashMap;

public class EvveVelHttpRequest {

    /**
     * Filled by setHttpAcceptEncoding; the getter name and setter name differ.
     */
    public String encoding;

    public String url;

    public String method;

    public byte[] body;

    public InputStream inputStream;

    /**
     * Created up front so header calls work without setup. A repeated key keeps only its latest
     * value.
     */
    public HashMap<String, String> header = new HashMap<>();

    public String contentType;

    public String getEncoding() {
        return encoding;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public byte[] getBody() {
        return body;
    }

    public HashMap<String, String> getHeader() {
        return header;
    }

    public void addHeaders(HashMap<String, String> caps) {
        // putAll overwrites any header already stored under the same key.
        header.putAll(caps);
    }

    public void addHttpHeader(String key, String value) {
        header.put(key, value);
    }

    public void setHttpAcceptEncoding(String httpAcceptEncoding) {
        encoding = httpAcceptEncoding;
    }

    public void setHttpContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setHttpUrl(String url) {
        this.url = url;
    }

    public void setHttpMethod(String method) {
        this.method = method;
    }

    public void setHttpBody(byte[] body) {
        this.body = body;
    }

    public String getContentType() {
        return contentType;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

}
