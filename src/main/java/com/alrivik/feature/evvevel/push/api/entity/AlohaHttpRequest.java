/*
 * Mutable description of one HTTP call for IAlohaHttpAdapter.sendHttpRequest. It carries the URL,
 * method, content type, accepted encoding, headers, and a body as bytes or as an InputStream.
 * Every field is public, so writing a field directly and calling its setter have the same effect.
 */
package com.alrivik.feature.evvevel.push.api.entity;

import java.io.InputStream;
import java.util.HashMap;

public class AlohaHttpRequest {
    public byte[] body;
    public String url;
    public String method;
    public String contentType;
    public String encoding;
    /**
     * The request only holds this stream and has no close method, so this class never closes it.
     */
    public InputStream inputStream;
    /**
     * Starts as an empty map. addHttpHeader puts into it, so a repeated key keeps only the last
     * value, and getHeader returns this same map, so changes through either path are shared.
     */
    public HashMap<String, String> header = new HashMap<>();

    // =============================================================================================
    // AlohaHttpRequest 的常规实现 -------------- BEGIN

    public void setHttpUrl(String url) {
        this.url = url;
    }

    public void setHttpMethod(String method) {
        this.method = method;
    }

    public void setHttpBody(byte[] body) {
        this.body = body;
    }

    public void addHttpHeader(String key, String value) {
        header.put(key, value);
    }

    public void setHttpAcceptEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setHttpContentType(String contentType) {
        this.contentType = contentType;
    }

    public byte[] getBody() {
        return this.body;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public HashMap<String, String> getHeader() {
        return header;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getContentType() {
        return contentType;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    // AlohaHttpRequest 的常规实现 -------------- END
    // =============================================================================================
}
