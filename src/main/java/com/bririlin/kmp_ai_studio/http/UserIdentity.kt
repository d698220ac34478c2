/*
 * Fetches the current user's identity from /api/app/v1/user/identity by suspending the caller
 * while an asynchronous HTTP request runs. getUserIdentity opens a trace task, a root span and a
 * span_as_req child span, then records login and request details in one map. It builds the URL and
 * body through AIStudioHttpClient and hands that map and the continuation to a POST or GET
 * callback picked by the configured method. The callback adds cost and error entries, ends the
 * span and task, and resumes with a decoded UserIdentityResponse or an exception, which
 * getUserIdentity turns into a code -1 response.
 */
package com.bririlin.kmp_ai_studio.http

import account.AccountFacade
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.UserIdentityResponse
import network.RequestIdGenerator
import app.network2.AppInfo
import trace.ServiceLocator
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import trace.Tracer
import app.config2.ServiceLazyHolder
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Get user identity
 */
suspend fun getUserIdentity(): UserIdentityResponse {
    // Every failure raised through the continuation is caught below and becomes a return value.
    // This covers transport errors, the NetworkException from non-200 replies and decode errors.
    return try {
        val path = "/api/app/v1/user/identity"
        val responseType = AIStudioApiResponseType.USER_IDENTITY
        var params: Map<String, Any?> = emptyMap()
        val executeType = AIStudioHttpClient.ExecuteType.POST_AS

        suspendCancellableCoroutine<UserIdentityResponse> { continuation ->
            val requestId = RequestIdGenerator.generate()
            // The config built from the execute type and path supplies the host, URL parameters,
            // signature, timestamp and HTTP method used below.
            val config = AIStudioHttpClient.createRequestConfig(executeType, path, params, requestId)
            val tracer = ServiceLocator.getService()

            // Login state recorded on the request span
            val accountFacade = AccountFacade
            val uid = accountFacade.getUid() ?: ""

            // The linked map keeps insertion order and becomes the span parameter map that the
            // callbacks later mutate. A missing uid or session becomes an empty string, and login
            // state is encoded as "1" or "0".
            val loginInfo = linkedMapOf(
                "dim_7" to uid,
                "dim_8" to (accountFacade.getSessionId() ?: ""),
                "dim_9" to if (accountFacade.isLoggedIn()) "1" else "0",
                "timestamp" to System.currentTimeMillis().toString()
            )

            // Only these endpoints carry the WPK trace headers
            var headers = HashMap<String, String>()
            if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                headers = HashMap()
                headers["x-wpk-bid"] = ""
                headers["x-wpk-traceid"] = ""
                headers["x-wpk-reqid"] = requestId
            }

            // The trace calls run in this order: task, root span, then a child span naming the
            // root as its parent. The callbacks later end span_as_req and the task.
            tracer.startTask("as_ai_editor_trace", requestId)
            tracer.startRootSpan("span_as_req_root")
            loginInfo["path"] = path
            loginInfo["chid"] = requestId
            loginInfo["req_id"] = requestId
            loginInfo["as_type"] = executeType.name
            loginInfo["responseKind"] = responseType.name
            // The host is recorded only through AppInfo.hash.
            loginInfo["as_host"] = AppInfo.hash(config.host)
            // The callbacks measure elapsed cost from this point, which is taken just before the
            // child span starts.
            val startTime = AppInfo.getTimestamp()
            tracer.startChildSpan("span_as_req", "span_as_req_root", loginInfo)

            val url = AIStudioHttpClient.buildUrl(config.host, path, requestId, config.urlParams)
            // The body depends on the execute type. POST_AS wraps the empty params with the
            // request id, and POST_COMMENT also adds the config's signature and timestamp.
            // POST_WST passes the params unchanged, and any other type sends an empty map.
            params = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildParams(requestId, params)
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildRequestParams(
                    requestId,
                    params,
                    config.sign.toString(),
                    config.timestamp
                )
                AIStudioHttpClient.ExecuteType.POST_WST -> params
                else -> emptyMap()
            }

            // Only an exact "POST" sends the body and headers. Any other value, "post" included,
            // issues a GET where the URL alone carries the request data, with an empty header map.
            if (config.httpMethod == "POST") {
                val readTimeout = AIStudioHttpClient.getReadTimeout()
                val connectTimeout = AIStudioHttpClient.getConnectTimeout()
                DefaultHttpClient.sendAsync(
                    url,
                    params,
                    headers,
                    connectTimeout,
                    readTimeout,
                    UserIdentityPostCallback(requestId, tracer, loginInfo, startTime, continuation)
                )
            } else {
                val getHeaders = HashMap<String, String>()
                val readTimeout = AIStudioHttpClient.getReadTimeout()
                val connectTimeout = AIStudioHttpClient.getConnectTimeout()
                DefaultHttpClient.getJsonAsync(
                    url,
                    getHeaders,
                    connectTimeout,
                    readTimeout,
                    UserIdentityGetCallback(requestId, tracer, loginInfo, startTime, continuation)
                )
            }
        }
    } catch (e: Throwable) {
        // A null exception message becomes the text "null" through toString, for example when a
        // transport failure reported no message.
        UserIdentityResponse(-1, e.message.toString())
    }
}

/**
 * HTTP callback for user identity POST requests
 */
class UserIdentityPostCallback(
    private val requestId: String,
    private val tracer: Tracer,
    private val spanParams: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<UserIdentityResponse>
) : HttpCallback2 {
    /**
     * The span ends with the transport code and the task with -1. The plain Exception then becomes
     * a code -1 response in getUserIdentity.
     */
    override fun onFailure(code: Int, message: String?) {
        val ascost = AppInfo.getTimestamp() - startTime
        spanParams["ascost"] = ascost.toString()
        spanParams["httpCode"] = code.toString()
        spanParams["errorMsg"] = "chid: $requestId $message"
        spanParams["chid"] = requestId
        spanParams["req_id"] = requestId
        tracer.endChildSpan("span_as_req", code, spanParams)
        tracer.endTask(-1, spanParams)
        continuation.resumeWithException(Exception(message))
    }

    /**
     * The entries common to every outcome are written first, so each end call below sees the cost,
     * HTTP code and ids.
     */
    override fun onResponse(response: HttpResponse) {
        val ascost = AppInfo.getTimestamp() - startTime
        spanParams["ascost"] = ascost.toString()
        spanParams["httpCode"] = response.httpCode.toString()
        spanParams["chid"] = requestId
        spanParams["req_id"] = requestId

        // Any status but 200, such as 304, fails here. Its "HTTP error: 304" message becomes the
        // msg of the -1 response that getUserIdentity returns.
        if (response.httpCode != 200) {
            spanParams["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, spanParams)
            tracer.endTask(-1, spanParams)
            continuation.resumeWithException(
                NetworkException(
                    code = response.httpCode,
                    message = "HTTP error: ${response.httpCode}"
                )
            )
            return
        }

        // The JSON payload is rendered to text for the primaryStore decoder.
        val jsonString = response.jsonData.toString()

        val result = try {
            ServiceLazyHolder.primaryStore.decodeFromString(
                UserIdentityResponse.serializer(),
                jsonString
            )
        } catch (e: Exception) {
            spanParams["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, spanParams)
            // A parse failure ends the task with -1, like transport and HTTP failures, and the
            // caller gets an exception.
            tracer.endTask(-1, spanParams)
            continuation.resumeWithException(e)
            return
        }

        spanParams["result_msg"] = result.msg.toString()
        // A body code of -1 fails the span, and any other value gives 0. The task still ends with
        // 0, and the decoded response, code -1 included, goes to the caller unchanged.
        val spanStatus = when (result.code) {
            -1 -> -1
            else -> 0
        }
        tracer.endChildSpan("span_as_req", spanStatus, spanParams)
        tracer.endTask(0, spanParams)

        // Resuming after the tracer calls closes the trace before the caller continues.
        continuation.resume(result)
    }
}

/**
 * HTTP callback for user identity GET requests
 */
class UserIdentityGetCallback(
    private val requestId: String,
    private val tracer: Tracer,
    private val spanParams: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<UserIdentityResponse>
) : HttpCallback2 {
    /**
     * This mirrors the POST path. The transport code becomes the span status, the task ends with
     * -1 and the caller gets a code -1 response.
     */
    override fun onFailure(code: Int, message: String?) {
        val ascost = AppInfo.getTimestamp() - startTime
        spanParams["ascost"] = ascost.toString()
        spanParams["httpCode"] = code.toString()
        spanParams["errorMsg"] = "chid: $requestId $message"
        spanParams["chid"] = requestId
        spanParams["req_id"] = requestId
        tracer.endChildSpan("span_as_req", code, spanParams)
        tracer.endTask(-1, spanParams)
        continuation.resumeWithException(Exception(message))
    }

    /**
     * Cost, HTTP code and ids are recorded before branching, so failed and successful GETs report
     * them alike.
     */
    override fun onResponse(response: HttpResponse) {
        val ascost = AppInfo.getTimestamp() - startTime
        spanParams["ascost"] = ascost.toString()
        spanParams["httpCode"] = response.httpCode.toString()
        spanParams["chid"] = requestId
        spanParams["req_id"] = requestId

        // A non-200 GET reply, for example 404, ends span and task as failed and resumes with a
        // NetworkException carrying that code.
        if (response.httpCode != 200) {
            spanParams["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, spanParams)
            tracer.endTask(-1, spanParams)
            continuation.resumeWithException(
                NetworkException(
                    code = response.httpCode,
                    message = "HTTP error: ${response.httpCode}"
                )
            )
            return
        }

        val jsonString = response.jsonData.toString()

        val result = try {
            ServiceLazyHolder.primaryStore.decodeFromString(
                UserIdentityResponse.serializer(),
                jsonString
            )
        } catch (e: Exception) {
            spanParams["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, spanParams)
            // A parse failure ends the task with -1, and the caller receives the exception.
            tracer.endTask(-1, spanParams)
            continuation.resumeWithException(e)
            return
        }

        spanParams["result_msg"] = result.msg.toString()
        // The span reflects the body code, -1 as failed and anything else as 0, while the task
        // records success because decoding worked.
        val spanStatus = when (result.code) {
            -1 -> -1
            else -> 0
        }
        tracer.endChildSpan("span_as_req", spanStatus, spanParams)
        tracer.endTask(0, spanParams)

        // The decoded response is handed back only after both trace levels are closed.
        continuation.resume(result)
    }
}
