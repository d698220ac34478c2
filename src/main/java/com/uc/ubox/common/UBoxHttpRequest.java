/*
 * Wraps one HTTP call. The fluent setters store the url, timestamp and handler, and send passes
 * only the url to the HTTP delegate from UBoxContext. onHttpFinish stores the response and calls
 * the handler's handleResponse. The timestamp never leaves this object; the handler reads it back
 * with getTimestamp to match a response to its request.
 */
package com.uc.ubox.common;

import com.uc.ubox.delegate.IUBoxHttpRequestDelegate;

import java.util.List;
import java.util.Map;

import app.miribex.UBoxContext;
import http.HttpRequestData;

/**
 * 网络请求类
 */
public class UBoxHttpRequest implements IUBoxHttpRequestDelegate.OnHttpRequestListener {

    /**
     * 响应处理接口
     */
    interface ResponseHandler {

    }

    private String url;
    private long timestamp;
    private ResponseHandler listener;
    private UBoxResponse response;

    UBoxResponse getResponse() {
        return response;
    }

    long getTimestamp() {
        return timestamp;
    }

    public UBoxHttpRequest setListener(ResponseHandler listener) {
        this.listener = listener;
        return this;
    }

    public UBoxHttpRequest setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public UBoxHttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    void send() {
        HttpRequestData data = new HttpRequestData();
        data.url = url;
        IUBoxHttpRequestDelegate delegate = UBoxContext.getDelegate().getHttpDelegate();
        delegate.sendRequest(data, this);
    }

    @Override
    public void onHeadersReceived(int i, Map<String, List<String>> map) {

    }

    @Override
    public void onHttpFinish(UBoxResponse response) {
        // Stored before the handler runs, because handleResponse reads it through getResponse.
        this.response = response;
        if (null != listener) {
            // Only a NormanlDownloadManager may be registered as the handler, because it is cast
            // to that class here.
            NormanlDownloadManager httpRequestHandler = (NormanlDownloadManager) listener;
            httpRequestHandler.handleResponse(this);
        }
    }

    @Override
    public void onHttpResponseProgress(int i) {

    }

    @Override
    public void onHttpStart() {

    }

    @Override
    public void onHttpUploadProgress(int i) {

    }
}
