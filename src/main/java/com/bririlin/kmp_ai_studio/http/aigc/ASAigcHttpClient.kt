/*
 * Fetches AIGC metadata for a scene/record pair and returns it as an AIGCMetaDataResponse, turning
 * a callback-based HTTP client into one suspending call. genMetaData gets the request config, URL
 * and body from AIStudioHttpClient, opens a trace with a root span and a child span, then sends
 * through DefaultHttpClient as POST or GET, chosen by the config's method. Each callback path
 * writes cost, HTTP code and error text into one shared traceParams map, closes the child span and
 * the task, and resumes the coroutine once. A failure thrown inside the call is caught at the top
 * and returned as a response with code -1.
 */
package com.bririlin.kmp_ai_studio.http.aigc

import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import network.RequestIdGenerator
import account.AccountFacade
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.AIGCMetaDataResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import trace.ServiceLocator

object ASAigcHttpClient {

    /** This object, as callers name it. */
    @JvmField
    val instance: ASAigcHttpClient = this

    /**
     * contentId joins the arguments with a slash, e.g. scene "s1" and record "r9" give "s1/r9". On
     * success the decoded body is returned. HTTP errors, transport failures and parse errors
     * inside the block come back as AIGCMetaDataResponse(-1, message, null) instead of being
     * thrown.
     */
    suspend fun genMetaData(scene: String, record: String): AIGCMetaDataResponse = withContext(Dispatchers.IO) {
        try {
            // Suspends until a callback calls resume or resumeWithException. Each callback branch
            // does one of these and then returns, so the continuation is resumed once per request.
            suspendCancellableCoroutine { cont ->
                val params = mapOf(
                    "contentId" to "$scene/$record"
                )
                val type = AIStudioApiResponseType.AIGC_GEN_META_DATA
                // httpTask is the AIStudioHttpClient object itself and is read here only for its
                // two timeouts.
                val httpTask = AIStudioHttpClient
                val tracer = ServiceLocator.getService()

                val executeType = AIStudioHttpClient.ExecuteType.POST_AS
                val path = "/api/app/v1/aigc/genMeta"

                // The same reqId goes into the request config, the URL, the trace id, the chid and
                // req_id trace fields and, for the listed paths, a header, so all of them can be
                // matched up later.
                val reqId = RequestIdGenerator.generate()
                val requestConfig = AIStudioHttpClient.createRequestConfig(executeType, path, params, reqId)

                // A LinkedHashMap keeps the fields in insertion order. Both callbacks share and
                // change this one map, and the full map is passed to endChildSpan and endTask.
                val traceParams = LinkedHashMap<String, String>()
                val account = AccountFacade

                // A missing uid or session id is stored as an empty string, and the login state as
                // "1" or "0".
                traceParams["dim_7"] = account.getUid() ?: ""
                traceParams["dim_8"] = account.getSessionId() ?: ""
                traceParams["dim_9"] = if (account.isLoggedIn()) "1" else "0"
                traceParams["timestamp"] = System.currentTimeMillis().toString()

                val headers = HashMap<String, String>()
                if (path == "/api/app/v2/1/ai/image/query/function" ||
                    path == "/api/app/ai/content/recommon") {
                    headers["x-wpk-bid"] = ""
                    headers["x-wpk-traceid"] = ""
                    headers["x-wpk-reqid"] = reqId
                }

                // The trace and the root span must exist before addChildSpan names
                // "span_as_req_root" as the parent. Every callback path later closes "span_as_req"
                // and then ends the task.
                tracer.startTrace("as_ai_editor_trace", reqId)
                tracer.startRootSpan("span_as_req_root")

                traceParams["path"] = path
                traceParams["chid"] = reqId
                traceParams["req_id"] = reqId
                traceParams["as_type"] = executeType.name
                traceParams["responseKind"] = type.name
                // The host is recorded only after AppInfo.hash has been applied, not as the raw
                // host string.
                traceParams["as_host"] = AppInfo.hash(requestConfig.host)
                // Taken after the span setup. Each callback subtracts it from
                // AppInfo.getTimestamp() to get ascost, e.g. 1500 - 1200 gives "300".
                val traceStartTime = AppInfo.getTimestamp()

                tracer.addChildSpan("span_as_req", "span_as_req_root", traceParams)

                val finalUrl = AIStudioHttpClient.buildUrl(
                    requestConfig.host,
                    path,
                    reqId,
                    requestConfig.urlParams
                )

                // The body depends on executeType, which is fixed at POST_AS above, so
                // buildParams(reqId, params) is the branch taken here. The other branches would
                // send signed request params, the raw map, or an empty map.
                val finalParams = when (executeType) {
                    AIStudioHttpClient.ExecuteType.POST_AS -> {
                        AIStudioHttpClient.buildParams(reqId, params)
                    }
                    AIStudioHttpClient.ExecuteType.POST_COMMENT -> {
                        AIStudioHttpClient.buildRequestParams(reqId, params, requestConfig.sign.toString(), requestConfig.timestamp)
                    }
                    AIStudioHttpClient.ExecuteType.POST_WST -> params
                    else -> emptyMap()
                }

                val connectTimeout = httpTask.connectTimeout
                val readTimeout = httpTask.readTimeout

                // The method comes from requestConfig, not from executeType. POST sends
                // finalParams with headers. GET sends only the URL with a new empty header map, so
                // finalParams and headers go unused there.
                if (requestConfig.httpMethod == "POST") {
                    // 使用sendAsync方法
                    DefaultHttpClient.sendAsync(
                        finalUrl,
                        // The body holds non-null values only (sendAsync's Map<String, Any>).
                        finalParams.mapNotNull { (key, value) -> value?.let { key to it } }.toMap(),
                        headers,
                        connectTimeout,
                        readTimeout,
                        object : HttpCallback2 {
                            // Transport-level failure. errorMsg may be null, and then the trace
                            // records "chid: <reqId> null". The span closes with the given
                            // httpCode and the task with -1.
                            override fun onFailure(httpCode: Int, errorMsg: String?) {
                                val traceCost: String = (AppInfo.getTimestamp() - traceStartTime).toString()

                                traceParams["ascost"] = traceCost
                                traceParams["httpCode"] = httpCode.toString()
                                traceParams["errorMsg"] = "chid: $reqId $errorMsg"
                                traceParams["chid"] = reqId
                                traceParams["req_id"] = reqId

                                tracer.endChildSpan("span_as_req", httpCode, traceParams)
                                tracer.endTask(-1, traceParams)

                                // The exception reaches the outer catch, which returns its message
                                // inside a code -1 response.
                                cont.resumeWithException(Exception(errorMsg))
                            }

                            override fun onResponse(response: HttpResponse) {
                                val traceCost: String = (AppInfo.getTimestamp() - traceStartTime).toString()
                                traceParams["ascost"] = traceCost
                                traceParams["httpCode"] = response.httpCode.toString()
                                traceParams["chid"] = reqId
                                traceParams["req_id"] = reqId

                                // Only 200 counts as success. Any other code, such as 201 or 404,
                                // takes the else branch.
                                if (response.httpCode == 200) {
                                    // jsonData is turned back into a string so that the primary
                                    // store can decode it with the AIGCMetaDataResponse
                                    // serializer.
                                    val responseBody = response.jsonData.toString()
                                    val dataResponse = try {
                                        // 解析响应
                                        ServiceLazyHolder.getPrimaryStore().decodeFromString(AIGCMetaDataResponse.serializer(), responseBody)
                                    } catch (e: Exception) {
                                        traceParams["errorMsg"] = "Parse error: ${e.message}"
                                        tracer.endChildSpan("span_as_req", response.httpCode, traceParams)
                                        // A parse failure ends the task with -1, and the
                                        // coroutine resumes with the exception. The HTTP layer
                                        // succeeded, so the span keeps the HTTP code and errorMsg
                                        // records the parse problem.
                                        tracer.endTask(-1, traceParams)
                                        cont.resumeWithException(e)
                                        return
                                    }

                                    // msg goes through toString(), so a null msg is recorded as
                                    // "null".
                                    traceParams["result_msg"] = dataResponse.msg.toString()
                                    // 根据code判断成功失败
                                    val traceResultCode = if (dataResponse.code == -1) -1 else 0
                                    tracer.endChildSpan("span_as_req", traceResultCode, traceParams)
                                    tracer.endTask(0, traceParams)
                                    cont.resume(dataResponse)
                                } else {
                                    traceParams["errorMsg"] = "HTTP error: ${response.httpCode}"
                                    tracer.endChildSpan("span_as_req", response.httpCode, traceParams)
                                    tracer.endTask(-1, traceParams)
                                    // NetworkException carries the HTTP code, but the outer catch
                                    // keeps only its message. For a 404 the caller therefore sees
                                    // code -1 with msg "HTTP error: 404".
                                    cont.resumeWithException(
                                        NetworkException(
                                            response.httpCode,
                                            "HTTP error: ${response.httpCode}"
                                        )
                                    )
                                }
                            }
                        }
                    )
                } else {
                    // GET请求
                    DefaultHttpClient.getJsonAsync(
                        finalUrl,
                        HashMap<String, String>(),
                        connectTimeout,
                        readTimeout,
                        object : HttpCallback2 {
                            // Same handling as the POST failure callback: record the cost, the
                            // code and the chid-prefixed error, close the span with httpCode, end
                            // the task with -1, and resume with an exception.
                            override fun onFailure(httpCode: Int, errorMsg: String?) {
                                val traceCost: String = (AppInfo.getTimestamp() - traceStartTime).toString()
                                traceParams["ascost"] = traceCost
                                traceParams["httpCode"] = httpCode.toString()
                                traceParams["errorMsg"] = "chid: $reqId $errorMsg"
                                traceParams["chid"] = reqId
                                traceParams["req_id"] = reqId

                                tracer.endChildSpan("span_as_req", httpCode, traceParams)
                                tracer.endTask(-1, traceParams)

                                cont.resumeWithException(Exception(errorMsg))
                            }

                            // Same handling as the POST response callback, including the
                            // parse-error branch that closes the span with the HTTP code and the
                            // task with -1.
                            override fun onResponse(response: HttpResponse) {
                                val traceCost: String = (AppInfo.getTimestamp() - traceStartTime).toString()
                                traceParams["ascost"] = traceCost
                                traceParams["httpCode"] = response.httpCode.toString()
                                traceParams["chid"] = reqId
                                traceParams["req_id"] = reqId

                                if (response.httpCode == 200) {
                                    val responseBody = response.jsonData.toString()
                                    val dataResponse = try {
                                        ServiceLazyHolder.getPrimaryStore().decodeFromString(AIGCMetaDataResponse.serializer(), responseBody)
                                    } catch (e: Exception) {
                                        traceParams["errorMsg"] = "Parse error: ${e.message}"
                                        tracer.endChildSpan("span_as_req", response.httpCode, traceParams)
                                        tracer.endTask(-1, traceParams)
                                        cont.resumeWithException(e)
                                        return
                                    }

                                    traceParams["result_msg"] = dataResponse.msg.toString()
                                    // Span -1 only when the body's code is -1. Otherwise span 0,
                                    // while the task still ends with 0.
                                    val traceResultCode = if (dataResponse.code == -1) -1 else 0
                                    tracer.endChildSpan("span_as_req", traceResultCode, traceParams)
                                    tracer.endTask(0, traceParams)
                                    cont.resume(dataResponse)
                                } else {
                                    traceParams["errorMsg"] = "HTTP error: ${response.httpCode}"
                                    tracer.endChildSpan("span_as_req", response.httpCode, traceParams)
                                    tracer.endTask(-1, traceParams)
                                    cont.resumeWithException(
                                        NetworkException(
                                            response.httpCode,
                                            "HTTP error: ${response.httpCode}"
                                        )
                                    )
                                }
                            }
                        }
                    )
                }
            }
        } catch (e: Throwable) {
            // Catching Throwable turns every exception raised inside the block, including those
            // passed to resumeWithException, into a response with code -1. e.message.toString()
            // gives "null" when the message is null.
            AIGCMetaDataResponse(-1, e.message.toString(), null)
        }
    }
}
