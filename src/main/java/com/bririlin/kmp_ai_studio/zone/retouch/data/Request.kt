/*
 * Fetches retouch guide resources for a given code by turning a callback-based HTTP call into a
 * suspend function, and reports the request through the shared tracer. The function builds a
 * request config, URL and body through AIStudioHttpClient. It then opens a trace, a root span and
 * a child span carrying account and request attributes, and sends a POST or GET request depending
 * on the config's HTTP method. Both callbacks write cost and status into the same attrs map, close
 * the child span and the task, then resume the coroutine once with the decoded response or an
 * exception.
 */
package com.bririlin.kmp_ai_studio.zone.retouch.data

import account.AccountFacade
import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import network.RequestIdGenerator
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.sendAsync
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.RetouchGuidesResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import trace.ServiceLocator
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Suspends until a callback resumes the continuation. The caller gets a RetouchGuidesResponse only
 * for HTTP 200 with decodable JSON. Otherwise it gets an Exception carrying the client message on
 * transport failure, a NetworkException on a non-200 status, or the decoder's own exception on bad
 * JSON.
 */
suspend fun fetchRetouchGuides(
    api: AIStudioDataAPI,
    code: String?
): RetouchGuidesResponse = suspendCancellableCoroutine { cont ->
    val path = "/api/app/channel/v1/resource"
    // A null code stays in the map as a null value rather than being dropped, so its encoding is
    // left to the params builder.
    var params = mapOf("code" to code)
    var responseType = AIStudioApiResponseType.ZONE_GUIDE_RESOURCE
    var executeType = AIStudioHttpClient.ExecuteType.POST_AS
    // This one id becomes the trace key, the chid and req_id attributes, and the id passed to both
    // the URL builder and the params builder, so one request can be matched across all of them.
    val requestId = RequestIdGenerator.generateId()

    val requestConfig = AIStudioHttpClient.createRequestConfig(executeType, path, params, requestId)
    val tracer = ServiceLocator.getTracer()

    // Both callbacks capture this map and add result attributes to it, so the values set before
    // the child span starts are sent again when it ends.
    val attrs = mutableMapOf<String, String>()
    // A missing uid or session id is stored as an empty string so the map keeps String values
    // only.
    attrs["dim_7"] = AccountFacade.instance.uid ?: ""
    attrs["dim_8"] = AccountFacade.instance.sessionId ?: ""
    attrs["dim_9"] = if (AccountFacade.instance.isLoggedIn()) "1" else "0"
    attrs["timestamp"] = System.currentTimeMillis().toString()
    var currentRequestId = requestId

    var extraHeader = hashMapOf<String, String>()
    // Only these two paths get the extra headers; for any other path the header map sent with the
    // POST stays empty.
    if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
        extraHeader = hashMapOf<String, String>().apply {
            this["x-wpk-bid"] = ""
            this["x-wpk-traceid"] = ""
            this["x-wpk-reqid"] = requestId
        }
    }

    // 使用统一的Tracer进行链路追踪
    val traceId = "as_ai_editor_trace"
    val rootSpanId = "span_as_req_root"
    val childSpanName = "span_as_req"

    // The trace, then the root span, then the child span under rootSpanId must be started in this
    // order before sending, because every callback path ends the child span and then the task.
    tracer.startTrace(traceId, currentRequestId)
    tracer.startRootSpan(rootSpanId)
    attrs["path"] = path
    attrs["chid"] = currentRequestId
    attrs["req_id"] = currentRequestId
    attrs["as_type"] = executeType.name
    attrs["responseKind"] = responseType.name
    // The host is recorded through AppInfo.hash rather than as the raw string.
    attrs["as_host"] = AppInfo.hash(requestConfig.host)
    // The callbacks subtract this same AppInfo.timestamp value, so ascost is in that clock's
    // units; for example, a start of 1000 and a response at 1250 records "250".
    val requestStartTime = AppInfo.timestamp
    // 上报请求埋点
    tracer.startChildSpan(childSpanName, rootSpanId, attrs)

    val fullUrl = AIStudioHttpClient.buildUrl(
        requestConfig.host,
        path,
        currentRequestId,
        requestConfig.urlParams
    )

    // 构建请求参数
    val requestParams = when (executeType) {
        AIStudioHttpClient.ExecuteType.POST_AS -> {
            AIStudioHttpClient.buildParams(currentRequestId, params)
        }

        AIStudioHttpClient.ExecuteType.POST_COMMENT -> {
            AIStudioHttpClient.buildRequestParams(
                currentRequestId,
                params,
                requestConfig.sign.toString(),
                requestConfig.timestamp
            )
        }

        AIStudioHttpClient.ExecuteType.POST_WST -> {
            params
        }

        else -> mapOf<String, Any?>()
    }

    // 根据请求方法选择不同的网络请求方式
    if (requestConfig.httpMethod == "POST") {
        // POST请求
        val connectTimeout = AIStudioHttpClient.connectTimeout
        val readTimeout = AIStudioHttpClient.readTimeout
        DefaultHttpClient.sendAsync(
            url = fullUrl,
            params = requestParams,
            headers = extraHeader,
            connectTimeout = connectTimeout,
            readTimeout = readTimeout,
            callback = object : HttpCallback2 {
                override fun onFailure(httpCode: Int, message: String?) {
                    val chid = currentRequestId
                    val requestCost = (AppInfo.timestamp - requestStartTime).toString()
                    attrs["ascost"] = requestCost
                    attrs["httpCode"] = httpCode.toString()
                    // The request id is put in front of the client message; for id abc and message
                    // timeout the attribute reads "chid: abc timeout", and a null message prints
                    // as null.
                    attrs["errorMsg"] = "chid: $chid $message"
                    attrs["chid"] = chid
                    attrs["req_id"] = chid

                    tracer.endChildSpan(childSpanName, httpCode, attrs)
                    tracer.endTask(-1, attrs)
                    cont.resumeWithException(Exception(message))
                }

                override fun onResponse(response: HttpResponse) {
                    val requestCost = (AppInfo.timestamp - requestStartTime).toString()
                    attrs["ascost"] = requestCost
                    attrs["httpCode"] = response.httpCode.toString()
                    attrs["chid"] = currentRequestId
                    attrs["req_id"] = currentRequestId

                    // Only exactly 200 counts as success, so a status such as 201 or 204 also
                    // fails with NetworkException.
                    if (response.httpCode != 200) {
                        attrs["errorMsg"] = "HTTP error: ${response.httpCode}"

                        tracer.endChildSpan(childSpanName, response.httpCode, attrs)
                        tracer.endTask(-1, attrs)
                        cont.resumeWithException(
                            NetworkException(
                                response.httpCode,
                                "HTTP error: ${response.httpCode}"
                            )
                        )
                    } else {
                        val guidesResponse: RetouchGuidesResponse = response.jsonData.toString().let {
                            try {
                                // The body is decoded from jsonData's string form with the
                                // generated serializer, so any mismatch with RetouchGuidesResponse
                                // lands in the catch below.
                                ServiceLazyHolder.primaryStore.decodeFromString(RetouchGuidesResponse.serializer(), it)
                            } catch (e: Exception) {
                                attrs["errorMsg"] = "Parse error: ${e.message}"

                                tracer.endChildSpan(childSpanName, response.httpCode, attrs)
                                // A parse failure ends the task with -1, like transport and
                                // non-200 failures.
                                tracer.endTask(-1, attrs)
                                cont.resumeWithException(e)
                                // Because let is inline, this return leaves onResponse, so the
                                // success steps below never run after the continuation has been
                                // resumed with the exception.
                                return
                            }
                        }
                        attrs["result_msg"] = guidesResponse.msg.toString()
                        // The child span status follows the body's own code, while the task still
                        // ends with 0 because transport and parsing succeeded; a body code of -1
                        // gives a span status of -1 with a task status of 0.
                        tracer.endChildSpan(childSpanName, if (guidesResponse.code == -1) -1 else 0, attrs)
                        tracer.endTask(0, attrs)
                        cont.resume(guidesResponse)
                    }
                }
            }
        )
    } else {
        // GET请求
        val getRequestHeaders = hashMapOf<String, String>()
        val connectTimeout = AIStudioHttpClient.connectTimeout
        val readTimeout = AIStudioHttpClient.readTimeout
        DefaultHttpClient.getJsonAsync(
            url = fullUrl,
            headers = getRequestHeaders,
            connectTimeout = connectTimeout,
            readTimeout = readTimeout,
            callback = object : HttpCallback2 {
                // Same failure handling as the POST path: the cost, status and a message prefixed
                // with the request id end the span and the task with -1.
                override fun onFailure(httpCode: Int, message: String?) {
                    val chid = currentRequestId
                    val requestCost = (AppInfo.timestamp - requestStartTime).toString()
                    attrs["ascost"] = requestCost
                    attrs["httpCode"] = httpCode.toString()
                    attrs["errorMsg"] = "chid: $chid $message"
                    attrs["chid"] = chid
                    attrs["req_id"] = chid

                    tracer.endChildSpan(childSpanName, httpCode, attrs)
                    tracer.endTask(-1, attrs)
                    cont.resumeWithException(Exception(message))
                }

                override fun onResponse(response: HttpResponse) {
                    val requestCost = (AppInfo.timestamp - requestStartTime).toString()
                    attrs["ascost"] = requestCost
                    attrs["httpCode"] = response.httpCode.toString()
                    attrs["chid"] = currentRequestId
                    attrs["req_id"] = currentRequestId

                    // A non-200 status fails with NetworkException here too, after the span closes
                    // with that status.
                    if (response.httpCode != 200) {
                        attrs["errorMsg"] = "HTTP error: ${response.httpCode}"

                        tracer.endChildSpan(childSpanName, response.httpCode, attrs)
                        tracer.endTask(-1, attrs)
                        cont.resumeWithException(
                            NetworkException(
                                response.httpCode,
                                "HTTP error: ${response.httpCode}"
                            )
                        )
                    } else {
                        val guidesResponse: RetouchGuidesResponse = response.jsonData.toString().let {
                            try {
                                ServiceLazyHolder.primaryStore.decodeFromString(RetouchGuidesResponse.serializer(), it)
                            } catch (e: Exception) {
                                attrs["errorMsg"] = "Parse error: ${e.message}"
                                tracer.endChildSpan(childSpanName, response.httpCode, attrs)
                                tracer.endTask(-1, attrs)
                                cont.resumeWithException(e)
                                // Leaves onResponse after the parse failure so the coroutine is
                                // not resumed a second time below.
                                return
                            }
                        }
                        attrs["result_msg"] = guidesResponse.msg.toString()
                        // The span status is taken from the body code the same way as on the POST
                        // path, and the task ends with 0 before the coroutine resumes with the
                        // decoded guides.
                        tracer.endChildSpan(childSpanName, if (guidesResponse.code == -1) -1 else 0, attrs)
                        tracer.endTask(0, attrs)
                        cont.resume(guidesResponse)
                    }
                }
            }
        )
    }
}
