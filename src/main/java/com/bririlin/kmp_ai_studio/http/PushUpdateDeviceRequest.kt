/*
 * Posts the device status to the update_device path and suspends until an HTTP callback resumes
 * with a decoded PushUpdateDeviceResponse. Before sending, it takes a fresh request id (chid) and
 * uses it to build a request config, a URL and a body. It also opens a trace: a root span plus a
 * child span "span_as_req", both tagged with account and request dimensions. Each callback writes
 * cost, HTTP code and error or result text into the same traceDimens map, then ends the child span
 * and the task, in that order, before resuming the continuation. Every failure except cancellation
 * becomes a response with code -1 in the outer catch.
 */
package com.bririlin.kmp_ai_studio.http

import account.AccountFacade
import app.network2.AppInfo
import network.RequestIdGenerator
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient.ExecuteType
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import com.bririlin.kmp_ai_studio.http.data.PushUpdateDeviceResponse
import app.config2.ServiceLazyHolder.primaryStore
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import trace.ServiceLocator
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Sends the device status and returns the decoded reply. Apart from cancellation, it never throws:
 * any failure, including a non-200 reply or a body that doesn't decode, comes back as a response
 * with code -1 and the exception message.
 */
internal suspend fun pushUpdateDevice(
    status: Int
): PushUpdateDeviceResponse {
    return try {
        val path = "/api/app/v1/user/update_device"
        val responseType = AIStudioApiResponseType.PUSH_UPDATE_DEVICE
        val executeType = ExecuteType.POST_AS
        // One generated id is used as chid, req_id, the trace name key and the realUrl argument,
        // so the trace and the request can be matched. The callbacks write chid and req_id again
        // with the same value.
        val chid = RequestIdGenerator.generate()
        val params = mapOf(
            "status" to status
        )
        // The config supplies host, URL params, HTTP method, sign and timestamp. Later steps read
        // the transport, the URL and the signing inputs from it.
        val config = AIStudioHttpClient.createRequestConfig(
            type = executeType,
            path = path,
            extraParams = params,
            realUrl = chid
        )
        // trace
        val tracer = ServiceLocator.getService()
        // This map is mutable because the callbacks keep adding keys (ascost, httpCode, errorMsg,
        // result_msg) after the child span was started with it.
        val traceDimens = mutableMapOf<String, String?>()
        // A missing uid or session id is recorded as an empty string, not as null.
        traceDimens["dim_7"] = AccountFacade.uid.orEmpty()
        traceDimens["dim_8"] = AccountFacade.sessionId.orEmpty()
        traceDimens["dim_9"] = if (AccountFacade.isLoggedIn()) "1" else "0"
        traceDimens["timestamp"] = System.currentTimeMillis().toString()
        var addHeads = HashMap<String, String>()
        if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
            addHeads = HashMap<String, String>()
            addHeads["x-wpk-bid"] = ""
            addHeads["x-wpk-traceid"] = ""
            addHeads["x-wpk-reqid"] = chid
        }
        // Trace setup runs in this order: name the trace by chid, open the root span, and only
        // then add the child span under "span_as_req_root" further down.
        tracer.initTraceName("as_ai_editor_trace", chid)
        tracer.startRootSpan("span_as_req_root")
        traceDimens["path"] = path
        traceDimens["chid"] = chid
        traceDimens["req_id"] = chid
        traceDimens["as_type"] = executeType.name
        traceDimens["responseKind"] = responseType.name
        traceDimens["as_host"] = AppInfo.hash(config.host)
        // This is taken right before the child span opens. Each callback subtracts it from the
        // current AppInfo.timestamp to get ascost; for example, a start of 1000 and a callback at
        // 1250 give "250".
        val startTime = AppInfo.timestamp
        tracer.addChildSpan("span_as_req", "span_as_req_root", traceDimens)
        val url = AIStudioHttpClient.buildUrl(
            host = config.host,
            path = path,
            chid = chid,
            urlParams = config.urlParams
        )
        // The body depends on executeType. Here it is POST_AS, so buildParams combines chid with
        // status. POST_COMMENT also signs with config.sign and config.timestamp, POST_WST sends
        // params unchanged, and any other type sends an empty map.
        val requestParams = when (executeType) {
            ExecuteType.POST_AS -> AIStudioHttpClient.buildParams(chid, params)
            ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildRequestParams(
                chid, params,
                config.sign.toString(), config.timestamp
            )
            ExecuteType.POST_WST -> params
            else -> emptyMap()
        }
        // Suspends until one of the callbacks resumes. On every callback path, each branch ends in
        // resume or resumeWithException and then returns or reaches the end of the block.
        suspendCancellableCoroutine<PushUpdateDeviceResponse> { continuation ->
            if (config.httpMethod == "POST") {
                // Only a config method of exactly "POST" takes this branch with requestParams and
                // addHeads; any other value goes to the GET branch below.
                DefaultHttpClient.instance.sendAsync(
                    url,
                    requestParams,
                    addHeads,
                    AIStudioHttpClient.connectTimeout,
                    AIStudioHttpClient.readTimeout,
                    object : HttpCallback2 {
                        // On a transport-level failure, the span ends with the callback's code and
                        // the task ends with -1. The plain Exception(msg) then reaches the outer
                        // catch and is returned as a code -1 response.
                        override fun onFailure(code: Int, msg: String?) {
                            AIStudioHttpClient.run {
                                val timeCost = (AppInfo.timestamp - startTime).toString()
                                traceDimens["ascost"] = timeCost
                                traceDimens["httpCode"] = code.toString()
                                traceDimens["errorMsg"] = "chid: $chid $msg"
                                traceDimens["chid"] = chid
                                traceDimens["req_id"] = chid
                                tracer.endChildSpan("span_as_req", code, traceDimens)
                                tracer.endTask(-1, traceDimens)
                                continuation.resumeWithException(Exception(msg))
                            }
                        }

                        override fun onResponse(response: HttpResponse) {
                            AIStudioHttpClient.run {
                                val timeCost = (AppInfo.timestamp - startTime).toString()
                                traceDimens["ascost"] = timeCost
                                traceDimens["httpCode"] = response.httpCode.toString()
                                traceDimens["chid"] = chid
                                traceDimens["req_id"] = chid
                                // Any status other than 200, including other 2xx codes such as
                                // 204, counts as failure: the span ends with that status, the task
                                // with -1, and the call resumes with NetworkException.
                                if (response.httpCode != 200) {
                                    traceDimens["errorMsg"] = "HTTP error: ${response.httpCode}"
                                    tracer.endChildSpan("span_as_req", response.httpCode, traceDimens)
                                    tracer.endTask(-1, traceDimens)
                                    continuation.resumeWithException(
                                        NetworkException(
                                            response.httpCode,
                                            "HTTP error: ${response.httpCode}"
                                        )
                                    )
                                    return
                                }
                                // A 200 body that fails to decode ends the span with the HTTP code
                                // and the task with -1, and the call fails with the decode
                                // exception.
                                val result: PushUpdateDeviceResponse = try {
                                    primaryStore.decodeFromString(PushUpdateDeviceResponse.serializer(), response.jsonData.toString())
                                } catch (e: Exception) {
                                    traceDimens["errorMsg"] = "Parse error: ${e.message}"
                                    tracer.endChildSpan("span_as_req", response.httpCode, traceDimens)
                                    tracer.endTask(-1, traceDimens)
                                    continuation.resumeWithException(e)
                                    return
                                }
                                // On a decoded 200 the task always ends with 0, but the span
                                // reports -1 when the server's own code is -1 and 0 otherwise. For
                                // example, a body with code -1 gives span -1 and task 0, and the
                                // response is still returned to the caller.
                                traceDimens["result_msg"] = result.msg.toString()
                                tracer.endChildSpan(
                                    "span_as_req",
                                    if (result.code == -1) -1 else 0,
                                    traceDimens
                                )
                                tracer.endTask(0, traceDimens)
                                continuation.resume(result)
                            }
                        }
                    }
                )
            } else {
                // The GET branch sends a new empty header map and no params, so request data
                // reaches the server only through url.
                val headers = HashMap<String, String>()
                DefaultHttpClient.instance.getJsonAsync(
                    url,
                    headers,
                    AIStudioHttpClient.connectTimeout,
                    AIStudioHttpClient.readTimeout,
                    object : HttpCallback2 {
                        // The GET callbacks repeat the POST handling step for step, so any change
                        // to tracing or decoding in one branch has to be made in both.
                        override fun onFailure(code: Int, msg: String?) {
                            AIStudioHttpClient.run {
                                val timeCost = (AppInfo.timestamp - startTime).toString()
                                traceDimens["ascost"] = timeCost
                                traceDimens["httpCode"] = code.toString()
                                traceDimens["errorMsg"] = "chid: $chid $msg"
                                traceDimens["chid"] = chid
                                traceDimens["req_id"] = chid
                                tracer.endChildSpan("span_as_req", code, traceDimens)
                                tracer.endTask(-1, traceDimens)
                                continuation.resumeWithException(Exception(msg))
                            }
                        }

                        override fun onResponse(response: HttpResponse) {
                            AIStudioHttpClient.run {
                                val timeCost = (AppInfo.timestamp - startTime).toString()
                                traceDimens["ascost"] = timeCost
                                traceDimens["httpCode"] = response.httpCode.toString()
                                traceDimens["chid"] = chid
                                traceDimens["req_id"] = chid
                                if (response.httpCode != 200) {
                                    traceDimens["errorMsg"] = "HTTP error: ${response.httpCode}"
                                    tracer.endChildSpan("span_as_req", response.httpCode, traceDimens)
                                    tracer.endTask(-1, traceDimens)
                                    continuation.resumeWithException(
                                        NetworkException(
                                            response.httpCode,
                                            "HTTP error: ${response.httpCode}"
                                        )
                                    )
                                    return
                                }
                                val result: PushUpdateDeviceResponse = try {
                                    primaryStore.decodeFromString(PushUpdateDeviceResponse.serializer(), response.jsonData.toString())
                                } catch (e: Exception) {
                                    traceDimens["errorMsg"] = "Parse error: ${e.message}"
                                    tracer.endChildSpan("span_as_req", response.httpCode, traceDimens)
                                    tracer.endTask(-1, traceDimens)
                                    continuation.resumeWithException(e)
                                    return
                                }
                                traceDimens["result_msg"] = result.msg.toString()
                                tracer.endChildSpan(
                                    "span_as_req",
                                    if (result.code == -1) -1 else 0,
                                    traceDimens
                                )
                                tracer.endTask(0, traceDimens)
                                continuation.resume(result)
                            }
                        }
                    }
                )
            }
        }
    } catch (e: CancellationException) {
        // This catch must stay before the Throwable catch below. CancellationException is itself a
        // Throwable, so otherwise cancellation would be turned into a -1 response and the caller's
        // coroutine would not see it.
        throw e
    } catch (e: Throwable) {
        // HTTP, decode, transport and setup errors are all wrapped the same way. The message is
        // e.message.toString(), so an exception without a message gives the text "null".
        PushUpdateDeviceResponse(-1, e.message.toString())
    }
}
