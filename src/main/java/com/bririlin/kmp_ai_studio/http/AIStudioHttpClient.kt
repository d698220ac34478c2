/*
 * Builds the query parameters, signatures and final URLs for AI Studio requests, and holds the
 * HTTP timeouts and request counters. buildParams and buildRequestParams copy the business
 * parameters, add the common keys, then pass the map to setupTokenParams or setupSignedParams,
 * which write the timestamp, token and sign. createRequestConfig picks a host, a parameter map and
 * a method for each ExecuteType; for the WST types it calls buildAiSignParams to add the ai_sign
 * set. buildUrl then appends a config's parameters and chid to host plus path and signs the
 * result. parseData decodes answers, and the two counters share atomic state across threads.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.utils.UrlUtils
import account.AccountFacade
import app.config2.toJsonString
import app.network2.AppInfo
import network.RequestIdGenerator
import app.network2.UrlHelper

/**
 * AIStudio HTTP 客户端
 * 统一处理请求签名和参数构建
 */
object AIStudioHttpClient {
    /**
     * Each value selects one branch of createRequestConfig, which fixes the host, the parameter
     * map and the HTTP method.
     */
    enum class ExecuteType {
        POST_AS,
        POST_COMMENT, GET_COMMENT,
        GET_WST,
        POST_WST,
    }

    /**
     * Only the comment types and POST_AS fill sign and timestamp; the WST types keep the defaults
     * of null and 0.
     */
    data class RequestConfig(
        val host: String,
        val urlParams: Map<String, Any?>,
        val httpMethod: String,
        val sign: String? = null,
        val timestamp: Long? =0,
    )

    /**
     * 构建请求参数并注入 token 或签名参数
     * @param extraParams 业务参数
     * @param setupSpecificParams 在签名前对参数做额外处理
     */
    fun buildParams(
        chid: String,
        extraParams: Map<String, Any?>,
        setupSpecificParams: (MutableMap<String, Any?>) -> Unit = {}
    ): Map<String, Any?> {
        // extraParams go in first, so bucket, product and chid overwrite any business keys with
        // the same names.
        val params = mutableMapOf<String, Any?>().apply {
            putAll(extraParams)
            // 注入公共参数
            put("bucket", AppInfo.getChannel())
            put("product", "ai_studio")
            put("chid", chid)
        }
        // The hook runs after the common keys are set, so it can replace them, and before the
        // token is built from params["product"].
        setupSpecificParams.invoke(params)
        if (setupSpecificParams == ::setupCommentParams) {
            setupSignedParams(params, chid)
        } else {
            setupTokenParams(params, chid)
        }

        return params
    }

    private fun setupCommentParams(params: MutableMap<String, Any?>, sign: String, timestamp: Long) {
        params["btype"] = "quark-ai-studio"
        params["sign"] = sign
        params[""] = timestamp
    }

    private fun setupTokenParams(
        params: MutableMap<String, Any?>,
        chid: String
    ) {
        // The token source joins its parts with underscores; with timestamp 123 it starts
        // "123_ai_studio_" followed by the user agent and ends with chid.
        val timestamp: Long = AppInfo.getTimestamp()
        params["timestamp"] = timestamp
        val sharedValue = listOf(
            timestamp, params["product"],
            AppInfo.getUserAgent(),
            AppInfo.getParam(""),
            AppInfo.getParam(""),
            AppInfo.getParam(""),
            chid
        ).joinToString("_")
        val token: String = AppInfo.encryptData(
            sharedValue,
            false
        )
        val encodedToken: String = AppInfo.encodeUrlParam(token)
        params["token"] = encodedToken
    }

    /**
     * 生成 ai_sign 等签名参数
     */
    private fun buildAiSignParams(
        extraParams: Map<String, Any?>,
        api: String, isGet: Boolean, url: String?, requestId: String?,
    ): Map<String, String> {
        // A null requestId gets a freshly generated id, and that same id goes into both req_id and
        // the signed string.
        val uuid = requestId ?: RequestIdGenerator.generate()
        val storageTimestamp: Long = AppInfo.getTimestamp()
        val accountRunningHelper = AccountFacade
        val sessionId = accountRunningHelper.getSessionId()
        val exchangeVCodeVCode =
            accountRunningHelper.exchangeVCode(storageTimestamp.toString())
        val paramPairs = mutableMapOf<String, String>()
        // If a decode throws, the pairs written before it stay and the rest are skipped; req_id
        // and ai_sign are still added below.
        runCatching {
            paramPairs[""] = UrlHelper.decodeUrl(sessionId.toString())
            paramPairs["sign_wg"] = UrlHelper.decodeUrl(exchangeVCodeVCode.toString())
            paramPairs["vcode"] = UrlHelper.decodeUrl(storageTimestamp.toString())
        }
        val uaParam = AppInfo.getUserAgent()
        paramPairs["req_id"] = uuid
        paramPairs[""] = url ?: "ai_image"
        paramPairs[""] = storageTimestamp.toString()
        // Only a POST whose extraParams lack a "body" key signs the JSON of extraParams; every
        // other case adds a bare colon.
        val json = if (extraParams["body"] == null && !isGet) {
            ":${extraParams.toJsonString()}"
        } else {
            ":"
        }
        // For a POST to "/gen" with id "u1" and params {a=1}, the signed text is
        // "POST:/gen:<ua>:ai_image:u1:" plus the JSON, with the timestamp appended directly and no
        // separator.
        val aiSign = AppInfo.encrypt(
            listOf<Any?>(
                "${(if (isGet) "GET" else "POST")}:${api}:${uaParam}:ai_image:${uuid}${json}",
                storageTimestamp,
            ).joinToString("")
        )
        paramPairs["ai_sign"] = aiSign
        return paramPairs
    }

    private fun setupSignedParams(params: MutableMap<String, Any?>, chid: String) {
        // This call must come first: it writes params["timestamp"], which the Long cast on the
        // next line reads.
        setupTokenParams(params, chid)
        val timestamp: Long = params.get("timestamp") as Long
        params[""] = timestamp
        val decryptedSign = listOf<Any?>(
            "quark-ai-studio",
            "",
            timestamp
        ).joinToString("")
        params["sign"] = AppInfo.encodeUrlParam(decryptedSign)
    }

    /**
     * 根据给定的签名和时间戳构建请求参数
     * @param extraParams 业务参数
     * @param sign 签名
     * @param timestamp 时间戳
     */
    fun buildRequestParams(
        chid: String,
        extraParams: Map<String, Any?>,
        sign: String,
        timestamp: Long?
    ): Map<String, Any?> {
        // The sign placed here is replaced when setupSignedParams writes its own encoded sign, and
        // that call also adds the timestamp and token.
        val params = mutableMapOf<String, Any?>().apply {
            putAll(extraParams)
            // 注入签名参数
            put("bucket", AppInfo.getChannel())
            put("product", "ai_studio")
            put("btype", "quark-ai-studio")
            put("sign", sign)
            put("", timestamp)
        }
        setupSignedParams(params, chid)
        return params
    }

    fun createRequestConfig(
        type: ExecuteType, path: String, extraParams: Map<String, Any?>, realUrl: String?
    ): RequestConfig {
        return when (type) {
            ExecuteType.POST_COMMENT -> {
                val timestamp: Long = AppInfo.getTimestamp()
                val sign = listOf<Any?>(
                    "quark-ai-studio",
                    "",
                    timestamp
                ).joinToString("")
                val encodedSign: String = AppInfo.encodeUrlParam(sign)
                // Only the listed keys are forwarded. Keys absent from extraParams map to null,
                // and buildUrl later drops those.
                RequestConfig(
                    host = ServerConfig.getHostByKey("cms_as_commnet_host"),
                    mapOf(
                        "item_id" to extraParams["item_id"],
                        "comment_ref_id" to extraParams["comment_ref_id"],
                        "" to extraParams[""],
                        "" to extraParams[""],
                        "comment_id" to extraParams["comment_id"],
                        "reply_id" to extraParams["reply_id"],
                        "app" to "quark-ai-studio",
                        "btype" to "quark-ai-studio",
                        "sign" to encodedSign,
                        "" to timestamp,
                    ),
                    "POST", encodedSign, timestamp
                )
            }

            ExecuteType.GET_COMMENT -> {
                val timestamp: Long = AppInfo.getTimestamp()
                val sign = listOf<Any?>(
                    "quark-ai-studio",
                    "",
                    timestamp
                ).joinToString("")
                val encodedSign: String = AppInfo.encodeUrlParam(sign)
                // The right-hand map wins on key clashes, so any caller-supplied sign, btype or
                // app is replaced.
                RequestConfig(
                    host = ServerConfig.getHostByKey("cms_as_commnet_host"),
                    extraParams + mapOf(
                        "sign" to encodedSign,
                        "" to timestamp,
                        "btype" to "quark-ai-studio",
                        "app" to "quark-ai-studio",
                    ),
                    "GET", encodedSign, timestamp
                )
            }

            ExecuteType.GET_WST -> {
                val host = ServerConfig.getHostByKey("")
                val url = extraParams[""]?.toString()
                // GET 请求的签名基于空参数表计算
                val emptyParams = mutableMapOf<String, Any?>()
                // The empty map has no "body" key, but because isGet is true the signed text still
                // ends with a bare colon.
                val signParams = emptyParams + buildAiSignParams(
                    emptyParams, path, true, url, realUrl
                )
                RequestConfig(host, extraParams + signParams, "GET")
            }

            ExecuteType.POST_WST -> {
                val host = ServerConfig.getHostByKey("")
                val url = extraParams[""]?.toString()
                // The result holds only the sign pairs, so extraParams reach the signature but not
                // the URL parameters.
                val params = buildAiSignParams(
                    extraParams, path, false, url, realUrl
                )
                RequestConfig(host, params, "POST")
            }
            ExecuteType.POST_AS -> {
                // realUrl is sent as req_id, with an empty sign and timestamp 0.
                RequestConfig(
                    host = ServerConfig.getHostByKey(""),
                    mapOf("req_id" to realUrl),
                    "POST", "", 0
                )
            }
        }
    }


    /**
     * 构建最终URL
     * 将 chid 与非空的 urlParams 追加为 query 参数
     */
    fun buildUrl(
        host: String,
        path: String,
        chid: String,
        urlParams: Map<String, Any?>,
    ): String {
        val basePath = "$host$path"

        val urlWithParams = basePath
        val urlWithParams2 = (urlParams + mapOf("chid" to chid) + mapOf())
            .entries
            .fold(urlWithParams) { acc, (key, value) ->
                if (value == null) return@fold acc
                UrlUtils.appendQueryParam(acc, key, value.toString())
            }

        // Signing runs on the URL after every query parameter has been appended.
        val signedUrl = AppInfo.signUrl(urlWithParams2 + "")
        return signedUrl
    }

    /**
     * HTTP 连接超时（毫秒）
     * CMS 配置：cms_ai_studio_connect_timeout
     * 默认值: 60000
     */
    internal var connectTimeout: Int = runCatching {
        // Read once when the object is initialised. A missing value or a failing call falls back
        // to 60000, and so does a non-numeric string such as "abc", whose toInt throws.
        CMSService.getParamConfig("cms_ai_studio_connect_timeout", "60000")
            ?.toInt() ?: 60000
    }.getOrDefault(60000)

    /**
     * HTTP 读取超时（毫秒）
     * CMS 配置：cms_ai_studio_read_timeout
     * 默认值: 60000
     */
    internal var readTimeout: Int = runCatching {
        CMSService.getParamConfig("cms_ai_studio_read_timeout", "60000")
            ?.toInt() ?: 60000
    }.getOrDefault(60000)


    fun getConnectTimeout(): Int = connectTimeout

    /**
     * 获取 HTTP 读取超时
     */
    fun getReadTimeout(): Int = readTimeout

    /** Answers received since start and network failures since the last answer. */
    private val successCount = java.util.concurrent.atomic.AtomicInteger()
    private val netErrorCount = java.util.concurrent.atomic.AtomicInteger()

    /** Counts an answer that came back; it ends a run of network failures. */
    fun recordSuccess() {
        successCount.incrementAndGet()
        // Resetting here makes netErrorCount a run length: three failures followed by one success
        // leave it at 0.
        netErrorCount.set(0)
    }

    /** Counts a request that failed on the network. */
    fun recordNetError() {
        netErrorCount.incrementAndGet()
    }

    /**
     * Decodes an answer body of [responseType] into [clazz] with the app's JSON codec. A body that
     * is missing or does not decode gives a response of [clazz] with code -1, so the callers'
     * callbacks always have a result to resume with.
     */
    fun parseData(responseType: AIStudioApiResponseType, json: String?, clazz: Class<*>): Any? {
        val store = app.config2.ServiceLazyHolder.primaryStore
        // The serializer lookup sits outside the try, so a clazz with no serializer throws to the
        // caller instead of giving code -1.
        val serializer = kotlinx.serialization.serializer(clazz)
        return try {
            store.decodeFromString(serializer, json ?: "")
        } catch (e: Exception) {
            store.decodeFromString(serializer, "{\"code\":-1,\"msg\":\"parse error\"}")
        }
    }
}
