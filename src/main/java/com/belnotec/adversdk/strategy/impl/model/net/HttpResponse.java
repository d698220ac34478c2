/*
 * Holder for one HTTP result whose status code, message and body are set once in the constructor
 * and then only read; RequestCall uses the body and the status code.
 */
package com.belnotec.adversdk.strategy.impl.model.net;

/**
 * http响应
 */
public class HttpResponse {
    private int statusCode; // Http请求状态码
    private String content; // 内容
    private String msg;

    public HttpResponse(int statusCode, String msg, String content) {
        this.statusCode = statusCode;
        this.msg = msg;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
