package com.bririlin.browser.unet.ktor.group

import io.ktor.client.request.HttpRequestBuilder

/**
 * 组请求监听回调
 */
interface HttpGroupListener {
    /**
     * 组请求开始执行
     */
    fun onGroupStart(time: Long) {}

    /**
     * 组内单个请求开始执行
     */
    fun onRequestStart(builder: HttpRequestBuilder) {}

    /**
     * 组内单个请求已经配置
     */
    fun onRequest(builder: HttpRequestBuilder) {}

    /**
     * 组内单个请求已完成
     */
    fun onRequestCompleted(builder: HttpRequestBuilder) {}

    /**
     * 组内单个请求失败回调
     */
    fun onRequestError(builder: HttpRequestBuilder, th: Throwable) {}

    /**
     * 组内单个请求取消执行
     */
    fun onRequestCancel(builder: HttpRequestBuilder) {}

    /**
     * 组请求执行完成
     */
    fun onGroupCompleted(time: Long, success: Int, canceled: Int, failed: Int) {}
}
