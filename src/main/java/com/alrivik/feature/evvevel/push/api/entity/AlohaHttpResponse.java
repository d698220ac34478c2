/*
 * Mutable result of IAlohaHttpAdapter.sendHttpRequest. It holds the status code, message, content
 * type and length, headers, and the body as an InputStream, which close releases.
 */
package com.alrivik.feature.evvevel.push.api.entity;

import java.io.InputStream;
import java.util.HashMap;

public class AlohaHttpResponse {
    public int code;
    public String message;
    public String contentType;
    public InputStream inputStream;
    /**
     * Stays 0 when the length is never set.
     */
    public long contentLength = 0;
    public HashMap<String, String> headers = new HashMap<>();

    /** 返回Code 200以上300以下*/
    public boolean isSuccessful() {
        // Half-open range: 200 and 299 count as success, 300 does not. A code of 0, the value
        // before setCode, is not success.
        return code >= 200 && code < 300;
    }

    // =============================================================================================
    // AlohaHttpResponse 的常规实现 -------------- BEGIN

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setContentType(String type) {
        this.contentType = type;
    }

    public InputStream getInputStream() {
        return this.inputStream;
    }

    public long getContentLength() {
        return this.contentLength;
    }

    public int getCode() {
        return this.code;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getMessage() {
        return this.message;
    }

    public String getContentType() {
        return this.contentType;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Delegates with a null default, so a missing key returns null.
     */
    public String header(String key) {
        return header(key, null);
    }

    /**
     * Exact-key lookup in a HashMap, so names are case-sensitive here: Content-Type and
     * content-type are different keys. A key mapped to null also yields def.
     */
    public String header(String key, String def) {
        String kv = headers.get(key);
        return kv != null ? kv : def;
    }

    /**
     * Closes the body stream when one is present and swallows any exception, so it can be called
     * on a response with no stream. The field is not cleared, so a second call closes the same
     * stream again.
     */
    public void close() {
        try {
            if (this.inputStream != null) {
                this.inputStream.close();
            }
        } catch (Exception ignore) {
        }
    }

    // AlohaHttpResponse 的常规实现 -------------- END
    // =============================================================================================
}
