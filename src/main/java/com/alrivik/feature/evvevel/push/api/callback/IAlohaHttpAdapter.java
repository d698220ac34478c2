/*
 * Abstracts the HTTP client behind plain request and response objects. Callers set connect and
 * read timeouts in milliseconds and a metrics tag. They pass an AlohaHttpRequest to
 * sendHttpRequest to get an AlohaHttpResponse, and can cancel a request or ask whether it was
 * cancelled.
 */
package com.alrivik.feature.evvevel.push.api.callback;

import com.alrivik.feature.evvevel.push.api.entity.AlohaHttpRequest;
import com.alrivik.feature.evvevel.push.api.entity.AlohaHttpResponse;

public interface IAlohaHttpAdapter {
    /** 设置连接超时时间*/
    void setConnectionTimeout(int timeoutMillis);

    /** 设置读取超时时间*/
    void setSocketTimeout(int timeoutMillis);

    /** 设置请求的TAG*/
    void setMetricsTAG(String metricsTAG);

    /** 发送网络请求*/
    AlohaHttpResponse sendHttpRequest(AlohaHttpRequest request);

    /** 网络请求是否已取消*/
    boolean isCanceled();

    /** 取消发送网络请求*/
    void cancel(AlohaHttpRequest request);
}
