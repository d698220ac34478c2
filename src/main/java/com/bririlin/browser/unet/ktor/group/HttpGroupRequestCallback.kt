package com.bririlin.browser.unet.ktor.group

import io.ktor.client.request.HttpRequestBuilder

/**
 * 组内单个请求回调
 */
internal interface HttpGroupRequestCallback {

    /**
     * 请求开始执行时的回调
     */
    fun onStart(clientId: String, index: Int, builder: HttpRequestBuilder)

    /**
     * 请求配置就绪
     */
    fun onRequest(clientId: String, index: Int, builder: HttpRequestBuilder)

    /**
     * 请求取消时的回调
     */
    fun onCancel(clientId: String, index: Int, builder: HttpRequestBuilder)

    /**
     * 请求失败时的回调
     */
    fun onError(
        clientId: String,
        index: Int,
        builder: HttpRequestBuilder,
        reason: Throwable
    )

    /**
     * 请求完成时回调
     */
    fun onComplete(clientId: String, index: Int, builder: HttpRequestBuilder)
}
