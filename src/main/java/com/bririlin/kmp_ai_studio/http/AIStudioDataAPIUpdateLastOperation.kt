/*
 * Sends an asset's fid and lastOperation to the updateLastOperation endpoint and turns the
 * callback-based DefaultHttpClient into a suspend call through suspendCancellableCoroutine. Inside
 * the coroutine block it builds the request config, URL and body, starts a trace with a root span
 * and a child span, then sends through sendAsync or getJsonAsync depending on the config's HTTP
 * method. Both callbacks write into the same kv map: request context is added up front, and cost,
 * status and error fields are added when the reply arrives. Every callback path closes the child
 * span, then ends the task, then resumes the continuation once.
 */
package com.bririlin.kmp_ai_studio.http

import account.AccountFacade
import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import network.RequestIdGenerator
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.ImageOperationResult
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import java.net.HttpURLConnection
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.cancellation.CancellationException
import trace.ServiceLocator
import trace.Tracer

/**
 * Sends fid and lastOperation and throws to the caller only on cancellation: every other failure,
 * including HTTP or parse errors, comes back as ImageOperationResult with code -1 and the
 * exception message.
 */
internal suspend fun updateLastOperation(fid: String, lastOperation: String): ImageOperationResult {
    return try {
        // This map is both the extraParams for the request config and the source of the POST body
        // built below.
        val params = mutableMapOf(
            "fid" to fid,
            "lastOperation" to lastOperation
        )
        
        // responseKind is only recorded in the trace map under "responseKind".
        val responseKind = AIStudioApiResponseType.UPDATE_LAST_OPERATION
        // The when below picks the body builder from this value, so with POST_AS the body comes
        // from buildParams.
        val executeType = AIStudioHttpClient.ExecuteType.POST_AS

        // Suspends until a callback resumes; an exception passed to resumeWithException is
        // rethrown here and handled by the outer catch blocks.
        suspendCancellableCoroutine { continuation ->
            val reqId = RequestIdGenerator.generate()
            val requestConfig = AIStudioHttpClient.createRequestConfig(
                type = executeType,
                path = "/api/app/assets/v1/updateLastOperation",
                extraParams = params,
                realUrl = reqId
            )
            // The same tracer instance is captured by both callbacks to close the span and task it
            // opens here.
            val tracer = ServiceLocator.getService()
            // 构建上报的数据上下文
            val kv = mutableMapOf<String, String>()
            // A null uid or sessionId is stored as an empty string because the map holds only
            // non-null Strings.
            kv["dim_7"] = AccountFacade.uid ?: ""
            kv["dim_8"] = AccountFacade.sessionId ?: ""
            // Login state is recorded as "1" or "0" rather than a boolean.
            kv["dim_9"] = if (AccountFacade.isLoggedIn) "1" else "0"
            kv["timestamp"] = System.currentTimeMillis().toString()

            // 生成headers
            var headers = HashMap<String, String>()
            if ("/api/app/assets/v1/updateLastOperation" == "/api/app/v2/1/ai/image/query/function"
                || "/api/app/assets/v1/updateLastOperation" == "/api/app/ai/content/recommon"
            ) {
                val businessId = ""
                val traceId = ""
                headers = HashMap()
                headers["x-wpk-bid"] = businessId ?: ""
                headers["x-wpk-traceid"] = traceId ?: ""
                headers["x-wpk-reqid"] = reqId
            }

            // 开始一个新的根任务
            tracer.startTrace("as_ai_editor_trace", reqId)

            // The root span must exist before addChildSpan below names it as the parent of
            // "span_as_req".
            tracer.startRootSpan("span_as_req_root")
            kv["path"] = "/api/app/assets/v1/updateLastOperation"
            kv["chid"] = reqId
            kv["req_id"] = reqId
            kv["as_type"] = executeType.name
            kv["responseKind"] = responseKind.name
            // The host is stored as a hash under as_host, not as plain text.
            kv["as_host"] =  (AppInfo.hash(requestConfig.host))
            // Callbacks compute ascost as the current timestamp minus this one, so a start of 1000
            // and a reply at 1250 records "250" in getTimestamp units.
            val startTime = AppInfo.getTimestamp()
            tracer.addChildSpan("span_as_req", "span_as_req_root",kv)

            // 2. 构建完整URL
            val fullUrl = AIStudioHttpClient.buildUrl(requestConfig.host, "/api/app/assets/v1/updateLastOperation", reqId, requestConfig.urlParams)

            // 3. 根据执行类型处理参数
            val finalBodyParams = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS -> {
                    AIStudioHttpClient.buildParams(reqId, params)
                }
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> {
                    // 需签名的通信方式
                    val sign = requestConfig.sign.toString()
                    // The signed variant passes the config's sign and timestamp along with reqId
                    // and params.
                    AIStudioHttpClient.buildRequestParams(reqId, params, sign, requestConfig.timestamp)
                }
                AIStudioHttpClient.ExecuteType.POST_WST -> {
                    params
                }
                else -> emptyMap()
            }

            // Only an exact "POST" goes through sendAsync; any other httpMethod value takes the
            // getJsonAsync branch.
            if (requestConfig.httpMethod == "POST") {
                // 使用 DefaultHttpClient
                val httpClient = DefaultHttpClient
                
                httpClient.sendAsync(
                    url = fullUrl,
                    params = finalBodyParams,
                    headers = headers,
                    connectTimeout = AIStudioHttpClient.getConnectTimeout(),
                    readTimeout = AIStudioHttpClient.getReadTimeout(),
                    callback = object : HttpCallback2 {
                        override fun onFailure(statusCode: Int, message: String?) {
                            kv["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
                            kv["httpCode"] = statusCode.toString()
                            // If message is null, toString yields the text "null" in errorMsg.
                            kv["errorMsg"] = "chid: $reqId " + message.toString()
                            kv["chid"] = reqId
                            kv["req_id"] = reqId
                            tracer.endChildSpan("span_as_req", statusCode, kv);
                            tracer.endTask(-1, kv)
                            // This plain Exception is caught by the outer catch, so the caller
                            // receives ImageOperationResult(-1, message).
                            continuation.resumeWithException(Exception(message))
                        }

                        override fun onResponse(response: HttpResponse) {
                            kv["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
                            kv["httpCode"] = response.httpCode.toString()
                            kv["chid"] = reqId
                            kv["req_id"] = reqId
                            // Only status 200 counts as success; every other code, including other
                            // 2xx codes, goes to the else branch.
                            when (response.httpCode) {
                                HttpURLConnection.HTTP_OK -> {
                                    // The string template turns a null jsonData into the text
                                    // "null" before decoding.
                                    val jsonData = "${response.jsonData}"
                                    val serialization = ServiceLazyHolder.getPrimaryStore()
                                    val imageOperationResult = try {
                                        serialization.decodeFromString(
                                            ImageOperationResult.serializer(),
                                            jsonData
                                        )
                                    } catch (e: Exception) {
                                        kv["errorMsg"] = "Parse error: ${e.message}"
                                        tracer.endChildSpan(
                                            "span_as_req",
                                            response.httpCode,
                                            kv
                                        )
                                        // A parse failure after HTTP 200 ends the task with -1,
                                        // like HTTP and transport errors.
                                        tracer.endTask(-1, kv)
                                        continuation.resumeWithException(e)
                                        // Returning from onResponse here keeps the code below from
                                        // ending the span again or resuming the continuation a
                                        // second time.
                                        return
                                    }
                                    kv["result_msg"] = imageOperationResult.msg.toString()
                                    tracer.endChildSpan(
                                        "span_as_req",
                                        if (imageOperationResult.code == -1) -1 else 0,
                                        kv
                                    )
                                    tracer.endTask(0, kv)
                                    // The result is returned unchanged, so a body with code -1
                                    // reaches the caller as a value, not as an exception.
                                    continuation.resume(imageOperationResult)
                                }
                                else -> {
                                    kv["errorMsg"] = "HTTP error: ${response.httpCode}"
                                    tracer.endChildSpan(
                                        "span_as_req",
                                        response.httpCode,
                                        kv
                                    )
                                    tracer.endTask(-1, kv)
                                    // The outer catch turns this into ImageOperationResult(-1,
                                    // "HTTP error: 404") for a 404 reply.
                                    continuation.resumeWithException(
                                        NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
                                    )
                                }
                            }
                        }

                    }
                )
            } else {
                // 使用 DefaultHttpClient
                val httpClient = DefaultHttpClient

                // The GET branch sends a new empty header map instead of the headers built above,
                // and passes the callback by position.
                httpClient.getJsonAsync(
                    url = fullUrl,
                    headers = HashMap<String, String>(),
                    connectTimeout = AIStudioHttpClient.getConnectTimeout(),
                    readTimeout = AIStudioHttpClient.getReadTimeout(),
                    object : HttpCallback2 {
                        // Records the same failure fields as the POST branch before ending the
                        // span and task.
                        override fun onFailure(statusCode: Int, message: String?) {
                            kv["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
                            kv["httpCode"] = statusCode.toString()
                            kv["errorMsg"] = "chid: $reqId " + message.toString()
                            kv["chid"] = reqId
                            kv["req_id"] = reqId
                            tracer.endChildSpan("span_as_req", statusCode, kv);
                            tracer.endTask(-1, kv)
                            // As in the POST branch, the outer catch converts this into a -1
                            // result.
                            continuation.resumeWithException(Exception(message))
                        }

                        // Handles replies in the same way as the POST onResponse, with 200 as the
                        // only success code.
                        override fun onResponse(response: HttpResponse) {
                            kv["ascost"] = (AppInfo.getTimestamp() - startTime).toString()
                            kv["httpCode"] = response.httpCode.toString()
                            kv["chid"] = reqId
                            kv["req_id"] = reqId
                            when (response.httpCode) {
                                HttpURLConnection.HTTP_OK -> {
                                    // A null jsonData becomes the text "null" here too.
                                    val jsonData = "${response.jsonData}"
                                    val serialization = ServiceLazyHolder.getPrimaryStore()
                                    val imageOperationResult = try {
                                        serialization.decodeFromString(
                                            ImageOperationResult.serializer(),
                                            jsonData
                                        )
                                    } catch (e: Exception) {
                                        kv["errorMsg"] = "Parse error: ${e.message}"
                                        tracer.endChildSpan(
                                            "span_as_req",
                                            response.httpCode,
                                            kv
                                        )
                                        // As in the POST branch, a parse error on HTTP 200 ends
                                        // the task with -1.
                                        tracer.endTask(-1, kv)
                                        continuation.resumeWithException(e)
                                        // Stops onResponse so the continuation is resumed only
                                        // once.
                                        return
                                    }
                                    kv["result_msg"] = imageOperationResult.msg.toString()
                                    // Span status follows the body code, while the task below ends
                                    // with 0 either way.
                                    tracer.endChildSpan(
                                        "span_as_req",
                                        if (imageOperationResult.code == -1) -1 else 0,
                                        kv
                                    )
                                    tracer.endTask(0, kv)
                                    continuation.resume(imageOperationResult)
                                }
                                else -> {
                                    // A non-200 reply is recorded with its status code as the span
                                    // status.
                                    kv["errorMsg"] = "HTTP error: ${response.httpCode}"
                                    tracer.endChildSpan(
                                        "span_as_req",
                                        response.httpCode,
                                        kv
                                    )
                                    tracer.endTask(-1, kv)
                                    // The resulting NetworkException is turned into a -1 result by
                                    // the outer catch.
                                    continuation.resumeWithException(
                                        NetworkException(response.httpCode, "HTTP error: ${response.httpCode}")
                                    )
                                }
                            }
                        }

                    }
                )
            }
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that cancelling the calling coroutine still cancels it
        // instead of producing a -1 result.
        throw e
    } catch (e: Throwable) {
        // CancellationException is rethrown above, so only other failures become a -1 result.
        ImageOperationResult(-1, e.message.toString())
    }
}
