package com.bririlin.publish.business.request;

import com.evvevel.interact.framework.utils.EvveVelIOUtils;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Mutable holder for one HTTP result; the code field decides success, and the errorCode and
 * errorMessage fields feed PublishError on failure.
 */
public class QKPublishHttpResponse {
    public HashMap<String, String> headers = new HashMap<>();
    public String contentType;
    public long contentLength;
    public InputStream inputStream;
    public int code;
    public String message;
    public int errorCode;
    public String errorMessage;

    public QKPublishHttpResponse() {
    }

    public void addHeader(String key, String value) {
        this.headers.put(key, value);
    }

    /**
     * Closes inputStream through safeClose; the owner of the response must call this once the body
     * has been read.
     */
    public void close() {
        EvveVelIOUtils.safeClose(this.inputStream);
    }

    public int getCode() {
        return this.code;
    }

    public long getContentLength() {
        return this.contentLength;
    }

    public String getContentType() {
        return this.contentType;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public HashMap<String, String> getHeaders() {
        return this.headers;
    }

    public InputStream getInputStream() {
        return this.inputStream;
    }

    public String getMessage() {
        return this.message;
    }

    public String header(String name) {
        return this.header(name, null);
    }

    /**
     * Header lookup is exact-match on the key as stored by addHeader, with no case folding, so
     * "Content-Type" and "content-type" are different keys.
     */
    public String header(String name, String defaultValue) {
        String value = this.headers.get(name);
        return value != null ? value : defaultValue;
    }

    /**
     * Only 2xx counts as success; for example 204 passes while 304 or the default 0 fails.
     */
    public boolean isSuccessful() {
        return this.code >= 200 && this.code < 300;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
