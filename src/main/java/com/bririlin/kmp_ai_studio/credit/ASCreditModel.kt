/*
 * Wraps the credit endpoints as suspend functions: balance check, scene trigger, scene list and
 * total. Each call builds a request id, a request config and a trace dimension map, starts one
 * asynchronous HTTP call, and suspends until a callback resumes the continuation. The trace map is
 * filled before the call and handed to the callback. The callback adds cost, HTTP code and result
 * fields to it before closing the span and the trace. On success, the balance, list and total
 * results are pushed into ASCreditManager. Three of the four calls turn any thrown error into a
 * response with code -1, while the trigger call lets exceptions reach its caller.
 */
package com.bririlin.kmp_ai_studio.credit

import com.bririlin.kmp_ai_studio.http.sendAsync
import account.AccountFacade
import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import network.RequestIdGenerator
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.ASCreditResultResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import trace.ServiceLocator
import trace.Tracer
import com.bririlin.kmp_ai_studio.http.data.ASCreditSceneListResponse

/**
 * Holds no fields of its own. Every call creates its own request id, config and trace map, so
 * concurrent calls share no per-request state here.
 */
object ASCreditModel {
    /**
     * Asks the server whether the balance covers createScene. The call suspends on IO until
     * HttpCallbackImpl resumes it, and a decoded body is returned as is. Any exception becomes
     * ASCreditResultResponse(-1, msg), including a non-200 status or a parse error raised by the
     * callback.
     */
    suspend fun reqCreditCheckBalance(createScene: String): ASCreditResultResponse {
        // Read once, before the request. This value keys the total-amount update after a
        // successful response, while the trace dimension below reads the uid again.
        val uid = AccountFacade.getUid()
        return withContext(Dispatchers.IO) {
            try {
                val params = mapOf("scene" to createScene)

                val responseType = AIStudioApiResponseType.CREDIT_SCENE_CHECK_BALANCE
                val executeType = AIStudioHttpClient.ExecuteType.POST_AS
                val path = "/api/app/credit/scene/checkBalance"
                // Bridges the callback API to the coroutine. The block only sets up and sends the
                // request, and the coroutine resumes when HttpCallbackImpl calls resumeWith or
                // resumeWithException.
                val result = suspendCancellableCoroutine<ASCreditResultResponse> { continuation ->
                    val reqId = RequestIdGenerator.generateUUIDWithoutDash()
                    val config = AIStudioHttpClient.createRequestConfig(
                        executeType,
                        path,
                        params,
                        reqId
                    )

                    val tracer = ServiceLocator.getTracer()
                    // Trace dimensions for this request. The same map is later passed to
                    // HttpCallbackImpl, which adds ascost, httpCode, errorMsg or result_msg to it
                    // before closing the span.
                    val map = mutableMapOf<String, String>()
                    map["dim_7"] = AccountFacade.getUid() ?: ""
                    map["dim_8"] = AccountFacade.getSessionId() ?: ""
                    // Login state is recorded as the string "1" or "0". A missing uid or session
                    // id is recorded as an empty string.
                    map["dim_9"] = if (AccountFacade.isLoggedIn()) "1" else "0"
                    map["timestamp"] = System.currentTimeMillis().toString()
                    var headers = hashMapOf<String, String>()
                    if (
                        path == "/api/app/v2/1/ai/image/query/function" ||
                        path == "/api/app/ai/content/recommon"
                    ) {
                        headers = hashMapOf<String, String>()
                        headers.put("x-wpk-bid", "")
                        headers.put("x-wpk-traceid", "")
                        headers.put("x-wpk-reqid", reqId)
                    }
                    // The trace and its root span are opened before the child span below, which
                    // names span_as_req_root as its parent.
                    tracer.startTrace("as_ai_editor_trace", reqId)
                    tracer.startRootSpan("span_as_req_root")
                    map["path"] = path
                    map["chid"] = reqId
                    map["req_id"] = reqId
                    map["as_type"] = executeType.name
                    map["responseKind"] = responseType.name
                    // Only the AppInfo.hash of the host is recorded, not the host itself.
                    map["as_host"] = AppInfo.hash(config.host)
                    // Start of the cost measurement. The callback subtracts it from a later
                    // AppInfo.getTimestamp(), so a start of 1000 and a response at 1350 yield
                    // ascost "350". The timestamp dimension above uses System.currentTimeMillis
                    // instead.
                    val startTime = AppInfo.getTimestamp()
                    tracer.addChildSpan("span_as_req", "span_as_req_root", map)
                    val fullUrl = AIStudioHttpClient.buildUrl(
                        config.host,
                        path,
                        reqId,
                        config.urlParams
                    )

                    // 根据执行类型获取完整的请求参数
                    val requestParams = when (executeType) {
                        // With executeType fixed to POST_AS, buildParams(reqId, params) supplies
                        // the body. POST_COMMENT would add the config's sign and timestamp,
                        // POST_WST would send the raw map, and any other type sends nothing.
                        AIStudioHttpClient.ExecuteType.POST_AS ->
                            AIStudioHttpClient.buildParams(reqId, params)

                        AIStudioHttpClient.ExecuteType.POST_COMMENT ->
                            AIStudioHttpClient.buildRequestParams(
                                reqId,
                                params,
                                config.sign.toString(), config.timestamp
                            )

                        AIStudioHttpClient.ExecuteType.POST_WST -> params

                        else -> emptyMap()
                    }
                    // The method comes from the request config. POST sends the parameters and
                    // headers through sendAsync; anything else issues a GET with no parameters and
                    // empty headers. Both paths resume through the same callback.
                    if (config.httpMethod == "POST") {
                        DefaultHttpClient.sendAsync(
                            url = fullUrl,
                            params = requestParams,
                            headers = headers,
                            connectTimeout = AIStudioHttpClient.getConnectTimeout(),
                            readTimeout = AIStudioHttpClient.getReadTimeout(),
                            HttpCallbackImpl(reqId, tracer, map, startTime, continuation)
                        )
                    } else {
                        DefaultHttpClient.getJsonAsync(
                            url = fullUrl,
                            headers = hashMapOf(),
                            connectTimeout = AIStudioHttpClient.getConnectTimeout(),
                            readTimeout = AIStudioHttpClient.getReadTimeout(),
                            HttpCallbackImpl(reqId, tracer, map, startTime, continuation)
                        )
                    }
                }

                // The manager is only updated for code 0 with data present, and each field is
                // applied on its own. For example, a body with taskNo but no totalAmount updates
                // only the scene's task number.
                if (result.code == 0 && result.data != null) {
                    result.data?.taskNo?.let {
                        ASCreditManager.updateSceneTaskNo(createScene, it)
                    }
                    // "checkBalance" labels the source of this total for ASCreditManager;
                    // reqCreditTotal passes "totalAmount" instead.
                    result.data?.totalAmount?.let {
                        ASCreditManager.updateTotalAmount(uid, it, "checkBalance")
                    }
                }
                return@withContext result
            } catch (e: Throwable) {
                // Catching Throwable turns every failure into code -1. When the exception has no
                // message, msg is the text "null".
                return@withContext ASCreditResultResponse(-1, msg = e.message.toString())
            }
        }
    }

    /**
     * Triggers credit use for a scene, sending a null tag or tag2 as an empty string. Unlike the
     * other functions here, it does not convert failures: exceptions from setup, from the send
     * call or from HttpCallbackImpl reach the caller. The decoded body is returned without
     * updating ASCreditManager.
     */
    suspend fun reqCreditTrigger(scene: String, tag: String?, tag2: String?, uid: String? = null): ASCreditResultResponse {
        return withContext(Dispatchers.IO) {
            suspendCancellableCoroutine { continuation ->
                var completed = false
                val reqId = RequestIdGenerator.generateUUIDWithoutDash()
                val path = "/api/app/credit/scene/trigger"
                try {
                    val config = AIStudioHttpClient.createRequestConfig(
                        AIStudioHttpClient.ExecuteType.POST_AS,
                        path,
                        mapOf(
                            "scene" to scene,
                            "tag" to (tag ?: ""),
                            "tag2" to (tag2 ?: ""),
                        ),
                        reqId
                    )

                    val tracer = ServiceLocator.getTracer()
                    // All remaining setup runs inside this apply block. So `this` is the trace map
                    // that is passed to addChildSpan and to HttpCallbackImpl, and later filled by
                    // the callback.
                    val map = mutableMapOf<String, String>().apply {
                        put("dim_7", AccountFacade.getUid() ?: "")
                        put("dim_8", AccountFacade.getSessionId() ?: "")
                        put(
                            "dim_9",
                            if (AccountFacade.isLoggedIn()) "1" else "0"
                        )
                        put("timestamp", System.currentTimeMillis().toString())
                        var headers = hashMapOf<String, String>()
                        if (
                            path == "/api/app/v2/1/ai/image/query/function" ||
                            path == "/api/app/ai/content/recommon"
                        ) {
                            headers = hashMapOf<String, String>()
                            headers.put("x-wpk-bid", "")
                            headers.put("x-wpk-traceid", "")
                            headers.put("x-wpk-reqid", reqId)
                        }
                        tracer.startTrace("as_ai_editor_trace", reqId)
                        tracer.startRootSpan("span_as_req_root")
                        put("path", path)
                        put("chid", reqId)
                        put("req_id", reqId)
                        put("as_type", AIStudioHttpClient.ExecuteType.POST_AS.name)
                        put(
                            "responseKind",
                            AIStudioApiResponseType.CREDIT_SCENE_TRIGGER.name
                        )
                        put("as_host", AppInfo.hash(config.host))
                        val startTime = AppInfo.getTimestamp()
                        tracer.addChildSpan("span_as_req", "span_as_req_root", this)
                        val fullUrl = AIStudioHttpClient.buildUrl(
                            config.host,
                            path,
                            reqId,
                            config.urlParams
                        )

                        // 根据执行类型获取完整的请求参数
                        var params: Map<String, Any?> = mutableMapOf()
                        // The subject is the constant POST_AS, so only the buildParams branch
                        // runs. The body carries the same scene, tag and tag2 values used for the
                        // config.
                        when (AIStudioHttpClient.ExecuteType.POST_AS) {
                            AIStudioHttpClient.ExecuteType.POST_AS ->
                                params = AIStudioHttpClient.buildParams(
                                    reqId,
                                    mapOf(
                                        "scene" to scene,
                                        "tag" to (tag ?: ""),
                                        "tag2" to (tag2 ?: ""),
                                    )
                                )

                            AIStudioHttpClient.ExecuteType.POST_COMMENT -> {
                                params = AIStudioHttpClient.buildRequestParams(
                                    reqId,
                                    mapOf(
                                        "scene" to scene,
                                        "tag" to (tag ?: ""),
                                        "tag2" to (tag2 ?: ""),
                                    ),
                                    config.sign.toString(), config.timestamp
                                )
                            }

                            AIStudioHttpClient.ExecuteType.POST_WST -> {
                            }

                            else -> {
                            }
                        }
                        // POST sends the built params and headers; other methods issue a GET
                        // without params. Either way, HttpCallbackImpl resumes the coroutine.
                        if (config.httpMethod == "POST") {
                            DefaultHttpClient.sendAsync(
                                url = fullUrl,
                                params = params,
                                headers = headers,
                                connectTimeout = AIStudioHttpClient.getConnectTimeout(),
                                readTimeout = AIStudioHttpClient.getReadTimeout(),
                                HttpCallbackImpl(reqId, tracer, this, startTime, continuation)
                            )
                        } else {
                            DefaultHttpClient.getJsonAsync(
                                url = fullUrl,
                                headers = hashMapOf(),
                                connectTimeout = AIStudioHttpClient.getConnectTimeout(),
                                readTimeout = AIStudioHttpClient.getReadTimeout(),
                                HttpCallbackImpl(reqId, tracer, this, startTime, continuation)
                            )
                        }
                    }
                } catch (e: Throwable) {
                    // An exception thrown while building the request, or by the send call itself,
                    // resumes the coroutine with that exception instead of leaving it suspended.
                    if (!completed) {
                        completed = true
                        continuation.resumeWithException(e)
                    }
                }
            }
        }
    }

    
    /**
     * Fetches all credit scenes and records each scene's cost. Unlike the two functions above, it
     * does not switch to Dispatchers.IO, so request setup runs on the caller's dispatcher. The
     * continuation is handed to CreditSceneListCallback for POST and to
     * CreditSceneListRetryCallback otherwise.
     */
    suspend fun reqCreditSceneList(): ASCreditSceneListResponse {
        return try {
            val response = suspendCancellableCoroutine<ASCreditSceneListResponse> { continuation ->
                val apiResponseType = AIStudioApiResponseType.CREDIT_SCENE_LIST
                val executeType = AIStudioHttpClient.ExecuteType.POST_AS
                val params = emptyMap<String, String>()
                val uriKey = "/api/app/credit/scene/list"
                
                // The id comes from RequestIdGenerator.generate(), not from the dash-free UUID
                // used by the balance and trigger calls.
                val requestId = RequestIdGenerator.generate()
                val client = AIStudioHttpClient
                val requestConfig = client.createRequestConfig(executeType, uriKey, params, requestId)
                
                val tracer = ServiceLocator.getService()
                val baseTrace = mutableMapOf<String, String>().apply {
                    put("dim_7", AccountFacade.getUid() ?: "")
                    put("dim_8", AccountFacade.getSessionId() ?: "")
                    put("dim_9", if (AccountFacade.isLoggedIn()) "1" else "0")
                    put("timestamp", System.currentTimeMillis().toString())
                }
                
                val headers = if (uriKey == "/api/app/v2/1/ai/image/query/function" || uriKey == "/api/app/ai/content/recommon") {
                    HashMap<String, String>().apply {
                        put("x-wpk-bid", "")
                        put("x-wpk-traceid", "")
                        put("x-wpk-reqid", requestId)
                    }
                } else {
                    HashMap()
                }
                
                // The trace, root span and child span are started in that order, and the child
                // names span_as_req_root as its parent.
                tracer.startTrace("as_ai_editor_trace", requestId)
                tracer.startSpan("span_as_req_root")
                
                baseTrace["path"] = uriKey
                baseTrace["chid"] = requestId
                baseTrace["req_id"] = requestId
                baseTrace["as_type"] = executeType.name
                baseTrace["responseKind"] = apiResponseType.name
                baseTrace["as_host"] = AppInfo.hash(requestConfig.host)
                
                // Same cost baseline as in the other calls; the callback derives ascost from it.
                val startTime = AppInfo.getTimestamp()
                tracer.startChildSpan("span_as_req", "span_as_req_root", baseTrace)
                
                val uri = client.buildUrl(requestConfig.host, uriKey, requestId, requestConfig.urlParams)
                
                val requestParams = when (executeType) {
                    AIStudioHttpClient.ExecuteType.POST_AS -> client.buildParams(requestId, params)
                    AIStudioHttpClient.ExecuteType.POST_WST -> params
                    AIStudioHttpClient.ExecuteType.POST_COMMENT -> client.buildRequestParams(requestId, params, requestConfig.sign.toString(), requestConfig.timestamp)
                    else -> emptyMap()
                }
                
                val httpClient = DefaultHttpClient
                // Timeouts are read as properties of AIStudioHttpClient here, whereas the
                // functions above call getConnectTimeout and getReadTimeout.
                val readTimeout = client.readTimeout
                val connectTimeout = client.connectTimeout
                
                // The config's method picks the callback class as well as the client call. The GET
                // branch uses a fresh, empty header map.
                if (requestConfig.httpMethod == "POST") {
                    val callback = CreditSceneListCallback(requestId, tracer, baseTrace, startTime, continuation as CancellableContinuation<Any?>)
                    httpClient.sendAsync(uri, requestParams, headers, connectTimeout, readTimeout, callback)
                } else {
                    val headers = HashMap<String, String>()
                    val callback = CreditSceneListRetryCallback(requestId, tracer, baseTrace, startTime, continuation as CancellableContinuation<Any?>)
                    httpClient.getJsonAsync(uri, headers, connectTimeout, readTimeout, callback)
                }
            }
            // 成功获取列表后，同步到manager
            if (response.code == 0 && response.data != null) {
                // Each entry pushes its consumeAmount to ASCreditManager under its scene name. An
                // empty list changes nothing, and a non-zero code or missing data skips the sync
                // entirely.
                response.data.forEach { scene ->
                    ASCreditManager.updateSceneCredit(scene.scene, scene.consumeAmount)
                }
            }
            response
        } catch (e: Throwable) {
            // 错误时通过统一的响应对象携带
            ASCreditSceneListResponse(-1, e.message.toString())
        }
    }
    
    /**
     * Fetches the account's credit total and, on success, records it against the given uid, which
     * may be null and is passed through unchanged. POST responses are handled by
     * CreditTotalCallback and other methods by CreditTotalRetryCallback. Both resume with the
     * decoded body or an exception, and the catch below turns any exception into code -1.
     */
    suspend fun reqCreditTotal(uid: String?): ASCreditResultResponse {
        return try {
            val response = suspendCancellableCoroutine<ASCreditResultResponse> { continuation ->
                val apiResponseType = AIStudioApiResponseType.CREDIT_TOTAL
                val executeType = AIStudioHttpClient.ExecuteType.POST_AS
                val params = emptyMap<String, String>()
                val uriKey = "/api/app/credit/total"
                
                val requestId = RequestIdGenerator.generate()
                val client = AIStudioHttpClient
                val requestConfig = client.createRequestConfig(executeType, uriKey, params, requestId)
                
                val tracer = ServiceLocator.getService()
                val baseTrace = mutableMapOf<String, String>().apply {
                    put("dim_7", AccountFacade.getUid() ?: "")
                    put("dim_8", AccountFacade.getSessionId() ?: "")
                    put("dim_9", if (AccountFacade.isLoggedIn()) "1" else "0")
                    put("timestamp", System.currentTimeMillis().toString())
                }
                
                val headers = if (uriKey == "/api/app/v2/1/ai/image/query/function" || uriKey == "/api/app/ai/content/recommon") {
                    HashMap<String, String>().apply {
                        put("x-wpk-bid", "")
                        put("x-wpk-traceid", "")
                        put("x-wpk-reqid", requestId)
                    }
                } else {
                    HashMap()
                }
                
                tracer.startTrace("as_ai_editor_trace", requestId)
                tracer.startSpan("span_as_req_root")
                
                baseTrace["path"] = uriKey
                baseTrace["chid"] = requestId
                baseTrace["req_id"] = requestId
                baseTrace["as_type"] = executeType.name
                baseTrace["responseKind"] = apiResponseType.name
                baseTrace["as_host"] = AppInfo.hash(requestConfig.host)
                
                val startTime = AppInfo.getTimestamp()
                tracer.startChildSpan("span_as_req", "span_as_req_root", baseTrace)
                
                val uri = client.buildUrl(requestConfig.host, uriKey, requestId, requestConfig.urlParams)
                
                val requestParams = when (executeType) {
                    AIStudioHttpClient.ExecuteType.POST_AS -> client.buildParams(requestId, params)
                    AIStudioHttpClient.ExecuteType.POST_WST -> params
                    AIStudioHttpClient.ExecuteType.POST_COMMENT -> client.buildRequestParams(requestId, params, requestConfig.sign.toString(), requestConfig.timestamp)
                    else -> emptyMap()
                }
                
                val httpClient = DefaultHttpClient
                val readTimeout = client.readTimeout
                val connectTimeout = client.connectTimeout
                
                if (requestConfig.httpMethod == "POST") {
                    // CreditTotalCallback ends the child span and the trace, then resumes this
                    // continuation once for the response or failure it receives.
                    val callback = CreditTotalCallback(requestId, tracer, baseTrace, startTime, continuation)
                    httpClient.sendAsync(uri, requestParams, headers, connectTimeout, readTimeout, callback)
                } else {
                    val headers = HashMap<String, String>()
                    val callback = CreditTotalRetryCallback(requestId, tracer, baseTrace, startTime, continuation)
                    httpClient.getJsonAsync(uri, headers, connectTimeout, readTimeout, callback)
                }
            }
            // 成功获取总额后，标记并同步到manager
            if (response.code == 0 && response.data != null) {
                // Only a non-null totalAmount triggers the update. It is converted with toLong,
                // the data is flagged with setAmountUpdated(true), and then the manager receives
                // the amount with source "totalAmount".
                response.data.totalAmount?.let { totalAmount ->
                    val amount = totalAmount.toLong()
                    response.data.setAmountUpdated(true)
                    ASCreditManager.updateTotalAmount(uid, amount, "totalAmount")
                }
            }
            response
        } catch (e: Throwable) {
            // 错误时通过统一的响应对象携带
            ASCreditResultResponse(-1, e.message.toString())
        }
    }
}

/**
 * Completes a credit request for reqCreditCheckBalance and reqCreditTrigger. It writes cost, HTTP
 * code and ids into the trace map the caller already filled, closes the span_as_req child span and
 * the task, then resumes the continuation once. chid is the request id.
 */
class HttpCallbackImpl(
    private val chid: String,
    private val tracer: Tracer,
    private val params: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<ASCreditResultResponse>
) : HttpCallback2 {
    /**
     * The transport code goes to the span, while the task always ends with -1. The continuation
     * fails with an Exception whose message is s, which may be null.
     */
    override fun onFailure(code: Int, s: String?) {
        params["ascost"] =
            (AppInfo.getTimestamp() - startTime).toString()
        params["httpCode"] = code.toString()
        params["errorMsg"] = "chid: $chid $s"
        params["chid"] = chid
        params["req_id"] = chid
        tracer.endChildSpan("span_as_req", code, params)
        // Transport failures close the task with -1, as parse failures further down do.
        tracer.endTask(-1, params)

        continuation.resumeWithException(Exception(s))
    }

    override fun onResponse(response: HttpResponse) {
        params["ascost"] =
            (AppInfo.getTimestamp() - startTime).toString()
        params["httpCode"] = response.httpCode.toString()
        params["chid"] = chid
        params["req_id"] = chid
        // Any status other than 200 is a failure, even another 2xx; the caller receives a
        // NetworkException carrying the status.
        if (response.httpCode != 200) {
            params["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            tracer.endTask(-1, params)
            continuation.resumeWithException(
                NetworkException(
                    response.httpCode,
                    "HTTP error: ${response.httpCode}"
                )
            )
            return
        }

        val jsonString = response.jsonData.toString()

        val result: ASCreditResultResponse = try {
            // Decodes with ASCreditResultResponse.serializer() through the primary store. A body
            // that does not match raises here and is handled by the catch.
            ServiceLazyHolder.getPrimaryStore().decodeFromString(ASCreditResultResponse.serializer(), jsonString)
        } catch (e: Exception) {
            params["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, params)
            // A body that cannot be decoded closes the task as -1, and the caller receives
            // the parse exception.
            tracer.endTask(-1, params)
            continuation.resumeWithException(e)
            return
        }

        params["result_msg"] = "${result.msg}"
        // A decoded body marks the span -1 only when its code is -1, and 0 otherwise; for example,
        // code 5 gives 0. The task ends with 0 in both cases, and the caller receives the body
        // regardless of its code.
        tracer.endChildSpan("span_as_req", if (result.code == -1) -1 else 0, params)
        tracer.endTask(0, params)

        continuation.resumeWith(Result.success(result))
    }
}
