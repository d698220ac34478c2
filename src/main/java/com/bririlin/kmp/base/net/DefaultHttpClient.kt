/*
 * Provides one process-wide HttpClient2 whose interface methods pass their arguments unchanged to
 * a single HttpImpl. It also offers two extra callback helpers. getJsonAsync builds a unet GET
 * itself. sendAsync routes through postWithCallback, so both paths end in HttpCallback2.
 */
package com.bririlin.kmp.base.net

import com.uc.base.net.unet.quick.Http

/**
 * 对外暴露的 [HttpClient2] 单例，方法均委托给 [HttpImpl]。
 */
object DefaultHttpClient : HttpClient2 {
    /**
     * This is the only instance, and it is created here as HttpImpl, so the casts in getJsonAsync
     * and sendAsync succeed.
     */
    private val delegate: HttpClient2 = HttpImpl()

    // Callers reach the client as DefaultHttpClient.instance.
    val instance: DefaultHttpClient get() = this

    /**
     * Null timeouts are not replaced here; they reach the delegate as null, unlike getJsonAsync,
     * which substitutes its own defaults.
     */
    override suspend fun post(
        url: String,
        params: Map<String, Any?>,
        headers: Map<String, String?>,
        connectTimeout: Int?,
        readTimeout: Int?,
    ): HttpResponse =
        delegate.post(url, params, headers, connectTimeout, readTimeout)

    override suspend fun get(
        url: String,
        headers: Map<String, String>,
        connectTimeout: Int?,
        readTimeout: Int?,
    ): HttpResponse =
        delegate.get(url, headers, connectTimeout, readTimeout)

    override suspend fun postBytes(
        url: String,
        bytes: ByteArray?,
        headers: Map<String, String>,
        connectTimeout: Int?,
        readTimeout: Int?,
    ): HttpResponse =
        delegate.postBytes(url, bytes, headers, connectTimeout, readTimeout)

    /** 委托给 [HttpImpl]。 */
    override fun postWithCallback(
        url: String,
        params: Map<String, Any?>,
        headers: Map<String, String?>,
        connectTimeout: Int?,
        readTimeout: Int?,
        callback: HttpCallback2,
    ) {
        delegate.postWithCallback(
            url, params, headers,
            connectTimeout, readTimeout, callback
        )
    }

    /**
     * 以 application/json 发起回调式 GET；超时未传时连接 15000、读取 25000。
     */
    fun getJsonAsync(
        url: String,
        headers: Map<String, String>,
        connectTimeout: Int?,
        readTimeout: Int?,
        callback: HttpCallback2,
    ) {
        (delegate as HttpImpl).apply {
            // The request is built and queued directly on unet rather than through the delegate.
            // The header map is copied into a new HashMap. CallbackAdapter then converts unet's
            // failure or response into the caller's HttpCallback2 calls.
            Http.get(url)
                .contentType("application/json")
                .connectTimeout(connectTimeout ?: 15000)
                .readTimeout(readTimeout ?: 25000)
                .addHeaders(HashMap(headers))
                .enqueue(CallbackAdapter(callback))
        }
    }

    /** 委托给 postWithCallback。 */
    fun sendAsync(
        url: String,
        params: Map<String, Any>,
        headers: Map<String, String>,
        connectTimeout: Int?,
        readTimeout: Int?,
        callback: HttpCallback2,
    ) {
        (delegate as HttpImpl).postWithCallback(
            url, params, headers,
            connectTimeout, readTimeout, callback
        )
    }
}
