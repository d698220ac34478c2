/*
 * Publishes an editor template by sending the caller's params to a fixed publish path and
 * suspending until an HTTP callback resumes with an ASPublishTemplateResponse. Within one
 * cancellable suspension it makes a request id, builds the config, URL and body, and opens a trace
 * in order: trace name, root span, then the child request span. It then hands the continuation and
 * a mutable trace-parameter map to PostRequestCallback or OtherRequestCallback, chosen by the
 * config's HTTP method, and that callback ends the spans and resumes. Any error is caught at the
 * top and returned as a response with code -1 instead of being thrown.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.net

import account.AccountFacade
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.ASPublishTemplateResponse
import dispatchers.AppDispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import trace.ServiceLocator
import app.network2.AppInfo
import network.RequestIdGenerator

/**
 * 模板发布接口
 *
 * @param params 请求参数 Map
 * @return ASPublishTemplateResponse
 */
suspend fun publishEditorTemplate(params: Map<String, String>): ASPublishTemplateResponse {
    // All request setup runs on the default dispatcher, and the value of the try or catch below is
    // the function's result.
    return withContext(AppDispatchers.DEFAULT) {
        try {
            // Nothing in this block resumes the continuation; only the callback passed to the HTTP
            // client does.
            suspendCancellableCoroutine<ASPublishTemplateResponse> { continuation ->
                val path = "/api/app/edit/v1/tools_publish"
                val type = AIStudioApiResponseType.AS_TEMPLATE_PUBLISH
                // Because this is fixed to POST_AS, the finalParams when below always takes its
                // POST_AS branch.
                val executeType = AIStudioHttpClient.ExecuteType.POST_AS

                // 生成 requestId
                val requestId = RequestIdGenerator.generate()

                // 创建请求配置
                val config = AIStudioHttpClient.createRequestConfig(
                    type = executeType,
                    path = path,
                    extraParams = params,
                    realUrl = requestId
                )

                val tracer = ServiceLocator.service

                // 构建追踪参数
                val traceParams = mutableMapOf<String, String>()
                val acc = AccountFacade
                // A missing uid or session id is logged as an empty string, and login state as "1"
                // or "0".
                traceParams["dim_7"] = acc.getUid() ?: ""
                traceParams["dim_8"] = acc.getSessionId() ?: ""
                traceParams["dim_9"] = if (acc.isLoggedIn()) "1" else "0"
                // This is wall-clock time, whereas the request cost later uses AppInfo.timestamp.
                traceParams["timestamp"] = System.currentTimeMillis().toString()

                // 构建追踪头（仅特定路径）
                val traceHeaders = if (path == "/api/app/v2/1/ai/image/query/function" ||
                    path == "/api/app/ai/content/recommon"
                ) {
                    HashMap<String, String>().apply {
                        this["x-wpk-bid"] = ""
                        this["x-wpk-traceid"] = ""
                        this["x-wpk-reqid"] = requestId
                    }
                } else {
                    // The fixed publish path is not one of the two listed paths, so this empty map
                    // is the one sent with the POST.
                    HashMap<String, String>()
                }

                // 初始化追踪器
                tracer.initTraceName("as_ai_editor_trace", requestId)
                // The root span has to exist before the child span is attached to it below, and
                // the callbacks end that child by the name "span_as_req".
                tracer.startRootSpan("span_as_req_root")

                traceParams["path"] = path
                traceParams["chid"] = requestId
                traceParams["req_id"] = requestId
                traceParams["as_type"] = executeType.name
                traceParams["responseKind"] = type.name
                // Only a hash of the host goes into the trace.
                traceParams["as_host"] = AppInfo.hash(config.host)

                // The callbacks subtract this value to get ascost, so cost covers the time from
                // here until a callback runs.
                val requestStartTime = AppInfo.timestamp()
                // traceParams is the same map the callback later fills with cost, status and
                // messages before ending this span.
                tracer.addChildSpan("span_as_req", "span_as_req_root", traceParams)

                // 构建最终 URL
                val url = AIStudioHttpClient.buildUrl(
                    config.host, path, requestId, config.urlParams
                )

                // 构建最终参数
                val finalParams = when (executeType) {
                    // This is the branch used here: the body comes from buildParams with the
                    // request id and the caller's params.
                    AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildParams(
                        requestId, params
                    )

                    AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildRequestParams(
                        requestId, params, config.sign.toString(), config.timestamp
                    )

                    AIStudioHttpClient.ExecuteType.POST_WST -> params
                    else -> emptyMap()
                }

                // 发起网络请求
                when (config.httpMethod) {
                    "POST" -> {
                        // POST sends finalParams and traceHeaders, and PostRequestCallback is
                        // responsible for resuming the continuation.
                        DefaultHttpClient.instance.sendAsync(
                            url = url,
                            params = finalParams as Map<String, Any>,
                            headers = traceHeaders,
                            connectTimeout = AIStudioHttpClient.connectTimeout,
                            readTimeout = AIStudioHttpClient.readTimeout,
                            callback = PostRequestCallback(
                                chid = requestId,
                                tracer = tracer,
                                params = traceParams,
                                startTime = requestStartTime,
                                continuation = continuation
                            )
                        )
                    }

                    else -> {
                        // Any other method fetches JSON from url with no body and empty headers,
                        // so finalParams and traceHeaders go unused on this path.
                        DefaultHttpClient.instance.getJsonAsync(
                            url = url,
                            headers = HashMap<String, String>(),
                            connectTimeout = AIStudioHttpClient.connectTimeout,
                            readTimeout = AIStudioHttpClient.readTimeout,
                            callback = OtherRequestCallback(
                                chid = requestId,
                                tracer = tracer,
                                params = traceParams,
                                startTime = requestStartTime,
                                continuation = continuation
                            )
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            // Any Throwable from inside becomes a code -1 response, including exceptions the
            // callbacks resume with. For example, HTTP 500 yields msg "HTTP error: 500", and
            // onFailure with a null message yields "Network error".
            ASPublishTemplateResponse(
                code = -1,
                msg = e.message ?: "Network error"
            )
        }
    }
}
