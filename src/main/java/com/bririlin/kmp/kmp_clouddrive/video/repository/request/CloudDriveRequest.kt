/*
 * Sends the cloud drive HTTP requests through one shared singleton, in two URL styles. get, post
 * and requestWithCallback take a caller host: buildSignedUrl adds a fresh req_id and a fixed
 * uc_param_str, then runs UrlProcessor, and the caller's params are appended afterwards. fetch and
 * postPath instead build a Uri from baseUrl and pass it through the urlSigners chain. Every method
 * then lets headerInterceptors extend a header map and hands URL and headers to DefaultHttpClient.
 * Only get turns failures into a response; the rest return the client's result directly.
 */
package com.bririlin.kmp.kmp_clouddrive.video.repository.request

import app.cloudvideo.CloudPlayerServiceProxy
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.kmp_clouddrive.video.repository.request.model.CloudVideoResponse
import dispatchers.AppDispatchers
import network.RequestIdGenerator
import network.UrlProcessor

/**
 * 网盘请求统一网络入口。
 *
 * - [baseUrl] 以 `协议://域名` 形式提供协议与域名。
 * - [headerInterceptors] 在每次请求执行前回调，注入统一 Header。
 * - [urlSigners] 对基于 [baseUrl] 构建的最终 URL 依次进行签名处理。
 */
object CloudDriveRequest {

    /**
     * Read once when the object is first used. fetch and postPath split it on "://"; a value
     * without "://" yields the whole string as both scheme and authority.
     */
    private val baseUrl = CloudPlayerServiceProxy.region

    /** Header 拦截器链，每个回调向入参 map 注入键值对。 */
    private val headerInterceptors: List<com.bririlin.kmp.base.net.HeadersCallback> = listOf(
        SignHeaderInterceptor(),
        DriveSecretHeaderInterceptor()
    )

    /** URL 签名策略链，每个签名器对最终 URL 进行签名处理。 */
    private val urlSigners: List<UcParamUrlBuilder> = listOf(
        UcParamUrlBuilder("mtutdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprsvwipcdt")
    )

    /**
     * Folds each entry into the URL in map iteration order; an empty map returns the URL
     * unchanged.
     */
    private fun appendParams(url: String, params: Map<String, String>): String {
        var req = url
        params.forEach { (k, v) ->
            req = com.bririlin.kmp.base.utils.UrlUtils.appendQueryParam(req, k, v)
        }
        return req
    }

    /**
     * 拼接 [host] + [path] → 自动注入 req_id → 签名 → Header 拦截 → HTTP GET。
     */
    suspend fun get(
        host: String,
        path: String,
        params: Map<String, String>? = null,
        headers: Map<String, String>? = null,
    ): CloudVideoResponse {
        // Signing happens before the caller's params are appended, so UrlProcessor never sees
        // them.
        var u = buildSignedUrl(host, path)
        if (params != null) {
            u = appendParams(u, params)
        }
        // Copies the caller's map so it is not mutated; Content-Type is then forced, replacing any
        // caller value.
        val finalHeaders = headers?.toMutableMap() ?: mutableMapOf()
        finalHeaders["Content-Type"] = "application/json; charset=utf-8"
        headerInterceptors.forEach { it.onHeaders(finalHeaders) }

        // Every failure other than coroutine cancellation becomes a response with code -1 instead
        // of a thrown exception.
        return try {
            val res =
                kotlinx.coroutines.withContext(AppDispatchers.DEFAULT_VALUE) {
                    // The client call runs on AppDispatchers.DEFAULT_VALUE rather than on the
                    // caller's dispatcher.
                    com.bririlin.kmp.base.net.DefaultHttpClient.instance.get(u, finalHeaders, null, null)
                }
            CloudVideoResponse(res)
        } catch (c: kotlinx.coroutines.CancellationException) {
            throw c
        } catch (t: Throwable) {
            CloudVideoResponse(null, -1, t.message ?: "request net error")
        }
    }

    /**
     * 统一入口：`baseUrl`（协议 + 域名）+ [path]。
     * 依次执行：构建 URI → 签名器处理 URL → 拦截器注入 Header → HTTP GET。
     */
    suspend fun fetch(
        path: String,
        params: Map<String, String>,
    ): com.bririlin.kmp.base.net.HttpResponse {
        // Unlike get, fetch adds no req_id and no Content-Type header; params go through
        // Uri.Builder rather than UrlUtils.
        val builder = android.net.Uri.Builder()
        builder.scheme(baseUrl.split("://").first())
        builder.authority(baseUrl.split("://").last())
        builder.path(path)
        params.forEach { (k, v) ->
            builder.appendQueryParameter(k, v)
        }
        val uri = builder.build()

        // URL 签名处理：对最终 URL 进行签名
        var url = uri.toString()
        urlSigners.forEach { signer ->
            url = signer.buildUrl(url)
        }

        // Header 拦截处理：回调向 headers map 注入键值对
        val headers = mutableMapOf<String, String>()
        headerInterceptors.forEach { it.onHeaders(headers) }

        // Called on the caller's context without withContext or a try, so client exceptions reach
        // the caller.
        return com.bririlin.kmp.base.net.DefaultHttpClient.instance.get(url, headers, null, null)
    }

    /**
     * 以回调方式发起异步 GET 请求，URL 与 Header 的处理同 [get]。
     */
    fun requestWithCallback(
        host: String,
        path: String,
        params: Map<String, String>? = null,
        headers: Map<String, String> = mutableMapOf(),
        callback: HttpCallback2,
    ) {
        // Same URL and header steps as get; the result arrives only through callback.
        var u = buildSignedUrl(host, path)
        if (params != null) {
            u = appendParams(u, params)
        }
        val finalHeaders = headers.toMutableMap()
        finalHeaders["Content-Type"] = "application/json; charset=utf-8"
        headerInterceptors.forEach { it.onHeaders(finalHeaders) }
        // Timeouts of 15000 and 25000 are passed here, unlike the 15000 pair used by post and
        // postPath.
        com.bririlin.kmp.base.net.DefaultHttpClient.instance.getJsonAsync(u, finalHeaders, 15000, 25000, callback)
    }

    /**
     * 构建签名后的完整 URL：`host + path` → 注入 `req_id` → 统一签名参数。
     */
    private fun buildSignedUrl(host: String, path: String): String {
        // A new req_id on every call makes each built URL distinct.
        val reqId = RequestIdGenerator.generate()
        // uc_param_str is appended as a literal directly after the req_id parameter.
        val u = com.bririlin.kmp.base.utils.UrlUtils.appendQueryParam(host + path, "req_id", reqId) +
            "&uc_param_str=mtutdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprsvwipcdtnn"
        return UrlProcessor.process(u)
    }

    /**
     * 拼接 [host] + [path] 并以 POST 提交 [body]，URL 与 Header 的处理同 [get]。
     */
    suspend fun post(
        host: String,
        path: String,
        params: Map<String, String>? = null,
        body: ByteArray? = null,
        headers: Map<String, String>? = null,
    ): com.bririlin.kmp.base.net.HttpResponse {
        // No catch here, so failures from the client propagate to the caller.
        var u = buildSignedUrl(host, path)
        if (params != null) {
            u = appendParams(u, params)
        }
        val finalHeaders = headers?.toMutableMap() ?: mutableMapOf()
        finalHeaders["Content-Type"] = "application/json; charset=utf-8"
        headerInterceptors.forEach { it.onHeaders(finalHeaders) }
        return kotlinx.coroutines.withContext(AppDispatchers.DEFAULT_VALUE) {
            com.bririlin.kmp.base.net.DefaultHttpClient.instance.postBytes(
                u, body, finalHeaders, 15000, 15000
            )
        }
    }

    /**
     * 通过 [path] 直接构建 URI，并复用统一的 URL 签名和 Header 拦截器链。
     */
    suspend fun postPath(
        path: String,
        params: Map<String, String>? = null,
        body: ByteArray? = null,
        headers: Map<String, String>? = null,
    ): com.bririlin.kmp.base.net.HttpResponse {
        // Same URL construction as fetch, but params may be null and the header handling and
        // dispatcher match post.
        val builder = android.net.Uri.Builder()
        builder.scheme(baseUrl.split("://").first())
        builder.authority(baseUrl.split("://").last())
        builder.path(path)
        params?.forEach { (k, v) -> builder.appendQueryParameter(k, v) }
        val uri = builder.build()

        var url = uri.toString()
        urlSigners.forEach { signer ->
            url = signer.buildUrl(url)
        }

        val finalHeaders = headers?.toMutableMap() ?: mutableMapOf()
        finalHeaders["Content-Type"] = "application/json; charset=utf-8"
        headerInterceptors.forEach { it.onHeaders(finalHeaders) }

        return kotlinx.coroutines.withContext(AppDispatchers.DEFAULT_VALUE) {
            com.bririlin.kmp.base.net.DefaultHttpClient.instance.postBytes(
                url, body, finalHeaders, 15000, 15000
            )
        }
    }
}
