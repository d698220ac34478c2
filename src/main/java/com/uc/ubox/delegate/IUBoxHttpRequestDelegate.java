/*
 * Pluggable HTTP transport: sendRequest starts a request and reports start, progress, headers and
 * completion to the listener.
 */
package com.uc.ubox.delegate;

import com.uc.ubox.common.UBoxResponse;

import java.util.List;
import java.util.Map;

import http.HttpRequestData;

/**
 * 网络请求协议
 */
public interface IUBoxHttpRequestDelegate {
    /**
     * HTTP请求监听回调
     */
    public interface OnHttpRequestListener {

        /**
         * 当通知回调函数上报网络请求开始时，此回调接口会被调用
         */
        public abstract void onHttpStart();

        /**
         * 当上传数据的进度发生改变时，此回调接口会被调用；
         * @param total 上传数据的总长度
         */
        public abstract void onHttpUploadProgress(int total);
        /**
         * 在收到HTTP请求响应的头部信息时，此回调接口会被调用
         * @param statusCode HTTP响应包的响应码
         * @param responseHeaders 一个map，包含响应头的所有信息
         */
        public abstract void onHeadersReceived(int statusCode,
                                               Map<String, List<String>> responseHeaders);
        /**
         * 当接收数据的进度发生改变时，此回调接口会被调用；
         * @param total 接收数据的总长度
         */
        public abstract void onHttpResponseProgress(int total);
        /**
         * UBoxHttpRequest stores the response given here and forwards it to its handler; its other
         * callbacks are empty.
         */
        public abstract void onHttpFinish(UBoxResponse resp);

    }

    /**
     * Results come only through the listener; UBoxHttpRequest.send sets just the url field of
     * httpData.
     */
    public abstract void sendRequest(HttpRequestData httpData, OnHttpRequestListener listener);
}
