/*
 * Holder for what IULiveHttpAdapter.sendHttpRequest returns: status code, message, length, content
 * type, headers and a body stream. The caller reads inputStream and then calls close to release
 * it.
 */
package com.evvevel.interact.framework.adapter.http;

import com.evvevel.interact.framework.utils.EvveVelIOUtils;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 定义了http请求后的返回数据格式
 */


public class EvveVelHttpResponse {

    public int code;

    public long contentLength;

    public String message;

    public InputStream inputStream;

    public HashMap<String, String> headers = new HashMap<>();

    public String contentType;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getContentLength() {
        return this.contentLength;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public String header(String name) {
        // Absent headers come back as null here.
        return header(name, null);
    }

    /**
     * Returns defaultValue only when the header is absent. A header stored with a null value
     * also yields defaultValue.
     */
    public String header(String name, String defaultValue) {
        String value = headers.get(name);
        if (value != null) return value;
        return defaultValue;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Only 2xx counts, so 204 is true while 304 and 199 are false.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public void close() {
        // Closes the body stream through safeClose, so read the body before calling this.
        EvveVelIOUtils.safeClose(inputStream);
    }
}
