package com.bririlin.scank.request

import app.config2.ServiceLazyHolder
import app.config2.toJsonString
import app.logging2.AppLogger
import app.network2.AppInfo
import app.network2.RequestIdGenerator
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.kmp_base.createIoScope
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse as JsonHttpResponse
import com.bririlin.kmp.base.net.bodyAsText
import com.bririlin.kmp.base.net.createHttpClient
import com.bririlin.kmp.base.utils.UrlUtils
import com.bririlin.scank.feature.asset.request.AssetRequestAsync
import kotlinx.serialization.json.JsonElement
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.TextContent
import io.ktor.http.contentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object CommonRequestManager {

    const val SOCKET_TIMEOUT = 25 * 1000
    const val CONNECTION_TIMEOUT = 15 * 1000

    val unconfinedScope: CoroutineScope by lazy {
        createIoScope()
    }

    val cmsEnableKtorConfig: Boolean
        get() {
            return CMSService.getParamBoolean("cms_asset_request_use_ktor", false)
        }

    fun getUrl(host: String, path: String, chid: String): String {
        var url: String = host + path
        url = UrlUtils.appendQueryParam(url, "chid", chid)
        // The query already holds chid after appendQueryParam, so this suffix is joined with "&"
        // directly.
        url = "$url&uc_param_str=utkpcglblilsgpgigsosntfrvesvchlodndslnmeodprmimtxs"
        return AppInfo.appendCommonParams(url)
    }

    /**
     * 创建 client 并以 JSON 发起 POST 请求
     */
    suspend fun request(
        url: String,
        body: Map<String, Any?> = LinkedHashMap(),
        headers: Map<String, String> = emptyMap(),
        timeout: Int = SOCKET_TIMEOUT
    ): HttpResponse {
        // A new client is created per call with the given timeout; nothing here caches or closes
        // it.
        val client = createHttpClient(timeout)
        val json = body.toJsonString()
        val requestBuilder = HttpRequestBuilder().apply {
            url(url)
            contentType(ContentType.Application.Json)
            setBody(TextContent(json, ContentType.Application.Json))
            headers.forEach {
                this.headers.append(it.key, it.value)
            }
            // Method is set after the body and headers; setting it anywhere inside apply gives the
            // same POST.
            method = HttpMethod.Post
        }
        return client.request(requestBuilder)
    }


    /** The same for the nullable-valued maps the method-channel handlers pass; only non-null values are put. */
    @JvmName("setUpTokenParamNullable")
    @Suppress("UNCHECKED_CAST")
    fun setUpTokenParam(params: MutableMap<String, Any?>, chid: String) =
        setUpTokenParam(params as MutableMap<String, Any>, chid)

    fun setUpTokenParam(
        params: MutableMap<String, Any>, chid: String
    ) {
        // The same timestamp is sent as a param and folded into the token, so both must come from
        // this single read.
        val timeStamp: Long = AppInfo.timestamp
        params["timestamp"] = timeStamp
        var product = params["product"]?.toString()
        // An absent or empty product falls back to "camera_default" and is written back, so the
        // token and the EagleEye header use the same value.
        if (product.isNullOrEmpty()) {
            product = "camera_default"
            params["product"] = product
        }
        // Token input joins timestamp, product, user agent, the ve, fr and pr params and chid with
        // underscores; field order matters, since any change alters the token.
        val encrypt = "${timeStamp}_${product}_${AppInfo.userAgent}_${AppInfo.getParamValue("ve")}_${
            AppInfo.getParamValue("fr")
        }_${AppInfo.getParamValue("pr")}_${chid}"
        val decode = AppInfo.decodeData(encrypt, false)
        params["token"] = AppInfo.encodeUrlParam(decode)
    }


    suspend inline fun <reified T> requestSync(
        reqId: String = RequestIdGenerator.newId(),
        baseApi: String,
        path: String,
        params: MutableMap<String, Any> = LinkedHashMap(),
        headers: Map<String, String> = emptyMap(),
        timeout: Int = SOCKET_TIMEOUT,
        userData: KmpWpkUserData? = null,
    ): Response<T>? {
        // This mutates the caller's map: bucket, timestamp, product and token are written into it,
        // so reusing one map across calls overwrites those keys.
        params["bucket"] = AppInfo.channel
        // The request id doubles as chid; it feeds the token, the EagleEye header and the URL
        // query, so all three stay consistent for one call.
        setUpTokenParam(params, reqId)
        var user =
            "product=${params["product"] ?: ""}&chid=${reqId}"
        // A failure reading headerValue only drops the extra user data; the request still goes out
        // with product and chid.
        if (userData != null) try {
            user = "${user}&${userData.headerValue}"
        } catch (t: Throwable) {
            AppLogger.error("CommonRequest", t.message ?: "")
        }

        val start = System.currentTimeMillis()
        CommonRequestUTHelper.statCommonApiRequest(reqId, path, params["product"]?.toString())
        val newHeaders = mutableMapOf<String, String>().apply {
            // The EagleEye-UserData header is put first, so a caller header with the same name
            // replaces it through putAll.
            put("EagleEye-UserData", user)
            putAll(headers)
        }
        val url = getUrl(baseApi, path, reqId)
        var response: Response<T>? = null
        try {
            // The CMS switch picks the transport per call: with it on, the body goes through a
            // fresh ktor client from request(); with it off, through DefaultHttpClient.instance.
            // Both branches must decode into the same Response<T> shape.
            if (cmsEnableKtorConfig) {
                val jsonResponse =
                    request(url, params, newHeaders, timeout)
                response = jsonResponse.call.body<Response<T>>()
            } else {
                val httpResponse =
                    DefaultHttpClient.instance.post(
                        url,
                        params,
                        newHeaders,
                        connectTimeout = null, readTimeout = timeout
                    )
                response =
                    httpResponse.jsonData?.let { ServiceLazyHolder.primaryStore.decodeFromString<Response<T>>(it) }
            }
        } catch (e: Throwable) {
            CommonRequestUTHelper.statCommonApiResponse(
                reqId, path, params["product"]?.toString(), -100, e.message ?: "catch",
                false, System.currentTimeMillis() - start
            )
            throw e
        }
        // A missing response or missing code counts as -1, and only code 0 is reported as success.
        val code = response?.code ?: -1
        val message = response?.message ?: ""
        CommonRequestUTHelper.statCommonApiResponse(
            reqId, path, params["product"]?.toString(), code, message,
            code == 0, System.currentTimeMillis() - start
        )
        return response
    }

    /**
     * The positional form the asset handlers call from inside [unconfinedScope]: one request run by
     * [AssetRequestAsync], answered once through callBack and recorded from startTime.
     */
    suspend fun requestAsync(
        host: String, path: String, chid: String, params: Map<String, Any?>, headers: Map<String, String>,
        timeout: Int, callBack: RequestCallBack<in Response<JsonElement>>, startTime: Long
    ) = AssetRequestAsync(host, path, chid, params, headers, timeout, callBack, startTime)()

    /** The same for the nullable-valued maps the method-channel handlers pass. */
    @JvmName("requestAsyncNullable")
    @Suppress("UNCHECKED_CAST")
    inline fun <reified T> requestAsync(
        chid: String = RequestIdGenerator.newId(),
        host: String,
        path: String,
        params: MutableMap<String, Any?>,
        extHeader: Map<String, String> = emptyMap(),
        timeout: Int = SOCKET_TIMEOUT,
        wpkUserData: KmpWpkUserData? = null,
        callBack: RequestCallBack<Response<T>>
    ) = requestAsync(chid, host, path, params as MutableMap<String, Any>, extHeader, timeout, wpkUserData, callBack)

    /**
     * 通用请求
     */
    inline fun <reified T> requestAsync(
        chid: String = RequestIdGenerator.newId(),
        host: String,
        path: String,
        params: MutableMap<String, Any> = LinkedHashMap(),
        extHeader: Map<String, String> = emptyMap(),
        timeout: Int = SOCKET_TIMEOUT,
        wpkUserData: KmpWpkUserData? = null,
        callBack: RequestCallBack<Response<T>>
    ) {

        params["bucket"] = AppInfo.channel
        setUpTokenParam(params, chid)
        var user =
            "product=${params["product"] ?: ""}&chid=${chid}"
        if (wpkUserData != null) try {
            user = "${user}&${wpkUserData.headerValue}"
        } catch (_: Throwable) {
        }

        val start = System.currentTimeMillis()
        CommonRequestUTHelper.statCommonApiRequest(chid, path, params["product"]?.toString())
        val newHeaders = mutableMapOf<String, String>().apply {
            put("EagleEye-UserData", user)
            putAll(extHeader)
        }
        // Headers and the token are built on the calling thread; only URL building and the network
        // call run on the IO scope, so the callback is invoked off the caller's thread.
        unconfinedScope.launch {
            val url = getUrl(host, path, chid)
            try {
                // 使用统一的JSON请求方法
                val jsonResponse = requestJsonString(url, params, newHeaders, timeout)
                // A null or empty body is treated as failure code -100, separate from -200 for
                // exceptions.
                if (!jsonResponse.isNullOrEmpty()) {
                    val response: Response<T> = ServiceLazyHolder.primaryStore.decodeFromString(jsonResponse)
                    // The callback runs before the stat call, so an exception thrown by onSuccess
                    // lands in the catch below and also triggers onFailure with -200.
                    callBack.onSuccess(response)
                    CommonRequestUTHelper.statCommonApiResponse(
                        chid, path, params["product"]?.toString(), response.code ?: 0, response.message,
                        response.code == 0, System.currentTimeMillis() - start
                    )
                }else {
                    callBack.onFailure(-100, "chid: $chid error:$jsonResponse")
                    CommonRequestUTHelper.statCommonApiResponse(
                        chid, path, params["product"]?.toString(), -100, jsonResponse,
                        false, System.currentTimeMillis() - start
                    )
                }
            } catch (e: Throwable) {
                callBack.onFailure(-200, "chid: $chid ${e.message}")
                CommonRequestUTHelper.statCommonApiResponse(
                    chid, path, params["product"]?.toString(), -200, e.message, false,
                    System.currentTimeMillis() - start
                )
            }
        }
    }

    fun requestAsyncJson(
        chid: String = RequestIdGenerator.newId(),
        host: String,
        path: String,
        params: MutableMap<String, Any> = LinkedHashMap(),
        callBack: RequestCallBack<String>,
        timeout: Int = SOCKET_TIMEOUT
    ) {
        params["bucket"] = AppInfo.channel
        setUpTokenParam(params, chid)
        val user = "product=${params["product"] ?: ""}&chid=${chid}"
        val newHeaders = mutableMapOf<String, String>().apply {
            put("EagleEye-UserData", user)
        }
        val start = System.currentTimeMillis()
        CommonRequestUTHelper.statCommonApiRequest(chid, path, params["product"]?.toString())
        unconfinedScope.launch {
            val url = getUrl(host, path, chid)
            try {
                // 使用统一的JSON请求方法
                val jsonResponse = requestJsonString(url, params, newHeaders, timeout)
                if (!jsonResponse.isNullOrEmpty()) {
                    callBack.onSuccess(jsonResponse)
                    CommonRequestUTHelper.statCommonApiResponse(
                        chid, path, params["product"]?.toString(), 0, "",
                        true, System.currentTimeMillis() - start
                    )
                } else {
                    callBack.onFailure(-100, "chid: $chid error:$jsonResponse")
                    CommonRequestUTHelper.statCommonApiResponse(
                        chid, path, params["product"]?.toString(), -100, "", false,
                        System.currentTimeMillis() - start
                    )
                }
            } catch (e: Exception) {
                callBack.onFailure(-200, "chid: $chid ${e.message}")
                CommonRequestUTHelper.statCommonApiResponse(
                    chid, path, params["product"]?.toString(), -200, e.message, false,
                    System.currentTimeMillis() - start
                )
            }
        }

    }


    suspend fun requestJsonString(
        url: String, body: Map<String, Any?> = LinkedHashMap(), headers: Map<String, String> = emptyMap(), timeout: Int = SOCKET_TIMEOUT
    ): String? {
        if (!cmsEnableKtorConfig) {
            // The callback client is bridged into a coroutine; it resumes with jsonData, which may
            // be null, or with an exception on failure.
            return suspendCoroutine { cont ->
                DefaultHttpClient.instance.postWithCallback(
                    url,
                    body,
                    headers,
                    connectTimeout = CONNECTION_TIMEOUT,
                    readTimeout = timeout,
                    callback = object : HttpCallback2 {
                        override fun onResponse(response: JsonHttpResponse) {
                            cont.resume(response.jsonData)
                        }

                        override fun onFailure(errorCode: Int, errorMessage: String?) {
                            // The resulting exception message starts with "upload failure"
                            // whatever the request was.
                            cont.resumeWithException(Exception("upload failure $errorMessage"))
                        }
                    }
                )
            }
        } else {
            // On this branch only the socket timeout is passed; CONNECTION_TIMEOUT applies only to
            // the callback client.
            val response = request(url, body, headers, timeout)
            return bodyAsText(response)
        }

    }



}
