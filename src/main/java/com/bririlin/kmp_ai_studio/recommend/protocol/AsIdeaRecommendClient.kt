/*
 * Sends a recommendation request built from a scene, a generation type, a list of files and
 * optional extras, and suspends until an HTTP callback resumes it with the parsed response.
 * fetchRecommend builds the parameter map and resolves a request id, app key and trace id. Inside
 * suspendCancellableCoroutine it then starts a trace task with a root span and a child span, picks
 * the URL and body, and hands DefaultHttpClient a callback that holds the continuation. That
 * callback ends the spans and the task, and resumes or fails the continuation, which this method
 * turns into the returned response.
 */
package com.bririlin.kmp_ai_studio.recommend.protocol

import account.AccountFacade
import app.network2.AppInfo
import network.RequestIdGenerator
import app.network2.UuidProvider
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.sendAsync
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.AIUgcEditorRecommendResponse
import com.bririlin.kmp_ai_studio.itrace.ASTraceIdGenerator
import com.bririlin.kmp_ai_studio.itrace.AppIdResolver
import com.bririlin.kmp_ai_studio.itrace.BidTraceHelper
import com.bririlin.kmp_ai_studio.recommend.bean.FileItem
import app.config2.ServiceLazyHolder
import app.config2.toMap as toPlainMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.json.jsonObject
import trace.ServiceLocator

class AsIdeaRecommendClient {

    suspend fun fetchRecommend(
        scene: String?,
        genType: String?,
        files: List<FileItem>,
        extra: Map<String, Any?>?
    ): AIStudioResponse {
        // Any failure other than cancellation, including a resumeWithException from the callbacks,
        // becomes a response with code -1 instead of propagating.
        return try {
            // Each FileItem is encoded to a JSON object with primaryStore and converted to a plain
            // map, so files becomes a list of maps in the same order. An empty list stays empty.
            // scene and genType are put in even when null.
            val params = mutableMapOf<String, Any?>(
                "scene" to scene,
                "genType" to genType,
                "files" to files.map {
                    toPlainMap(
                        ServiceLazyHolder.primaryStore
                            .encodeToJsonElement(FileItem.serializer(), it).jsonObject
                    )
                }
            )

            // A null extra leaves the key out entirely rather than mapping it to null.
            if (extra != null) {
                params["extra"] = extra
            }

            // 生成请求ID
            val chid: String? = UuidProvider.createGenerator().generate()

            // A null app key is sent as an empty x-wpk-bid header.
            val bid = AppIdResolver().toAppKey(BidTraceHelper.BusinessType.Quark)

            val traceId = ASTraceIdGenerator.getId()

            val path = "/api/app/ai/content/recommon"
            val execType = AIStudioHttpClient.ExecuteType.POST_AS
            val type = AIStudioApiResponseType.AS_IDEA_EDITOR_RECOMMEND

            //httpCall
            val response = suspendCancellableCoroutine<AIStudioResponse> { continuation ->

                val tracerChid = chid ?: RequestIdGenerator.generate()

                // tracerChid is the generated UUID, or a RequestIdGenerator id when that is null.
                // This single id is used as the x-wpk-reqid header, the chid and req_id trace
                // fields, the task id fallback, and in the URL and body.
                val request = AIStudioHttpClient.createRequestConfig(execType, path, params, tracerChid)

                val tracer = ServiceLocator.getTracer()
                
                // Insertion-ordered map that is passed on to the callback, which adds cost, status
                // and error fields to it before ending the spans. Every field set here therefore
                // reaches both the span start and the span end.
                val traceParams = linkedMapOf<String, String>()

                val currentAccount = AccountFacade
                val uid = currentAccount.getUid()
                // A missing uid or session id is recorded as an empty string, and dim_9 is "1"
                // when logged in and "0" otherwise.
                traceParams["dim_7"] = uid ?: ""

                val sessionId = currentAccount.getSessionId()
                traceParams["dim_8"] = sessionId ?: ""

                traceParams["dim_9"] = if (currentAccount.isLoggedIn()) "1" else "0"

                traceParams["timestamp"] = System.currentTimeMillis().toString()

                val headers = buildMap {
                    put("x-wpk-bid", bid ?: "")
                    put("x-wpk-traceid", traceId ?: "")
                    put("x-wpk-reqid", tracerChid)
                }

                // The task is keyed by traceId, falling back to tracerChid when traceId is null.
                // It must be started before the spans, and every path of RecommendCallback ends it
                // with endTask.
                tracer.startTask("as_ai_editor_trace", traceId ?: tracerChid)

                //AI生图BI日志 - 请求根节点
                tracer.startSpan("span_as_req_root")


                traceParams["path"] = path
                //AI生图BI日志 - 请求子节点
                traceParams["chid"] = tracerChid
                traceParams["req_id"] = tracerChid
                traceParams["as_type"] = execType.name
                traceParams["responseKind"] = type.name
                // The host is recorded only as its AppInfo hash.
                traceParams["as_host"] = AppInfo.hash(request.host)
                // Taken from the same AppInfo clock that the callback subtracts from to compute
                // ascost.
                val startTime = AppInfo.getTimestamp()

                //AI生图BI日志 - 请求子节点
                tracer.addChildSpan("span_as_req", "span_as_req_root", traceParams)

                // 构造完整 URL
                val url = AIStudioHttpClient.buildUrl(request.host, path, tracerChid, request.urlParams)
                // 按执行类型组装请求体
                val body: Map<String, Any?> = when (execType) {
                    // With POST_AS, the body is built by buildParams from the request id and
                    // params.
                    AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildParams(tracerChid, params)
                    AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildRequestParams(
                        tracerChid, params, request.sign.toString(), request.timestamp
                    )
                    AIStudioHttpClient.ExecuteType.POST_WST -> params
                    else -> emptyMap()
                }
                // The POST branch sends the x-wpk headers and completes through RecommendCallback.
                // The other branch passes an empty header map.
                if (request.httpMethod == "POST") {
                    DefaultHttpClient.sendAsync(
                    url = url,
                    params = body,
                    headers = headers,
                    readTimeout = AIStudioHttpClient.readTimeout,
                    connectTimeout = AIStudioHttpClient.connectTimeout,
                    callback = RecommendCallback(tracerChid, tracer, traceParams, startTime, continuation)
                    )
                } else {
                    DefaultHttpClient.getJsonAsync(
                        url = url,
                        headers = hashMapOf(),
                        readTimeout = AIStudioHttpClient.readTimeout,
                        connectTimeout = AIStudioHttpClient.connectTimeout,
                        callback = RecommendRequestCallback(tracerChid, tracer, traceParams, startTime, continuation)
                    )
                }
            }

            // Reached only when the callback called resume; a resumeWithException lands in the
            // catch blocks instead.
            response
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that a cancelled caller is not handed a -1 response.
            throw e
        } catch (e : Throwable) {
            AIUgcEditorRecommendResponse(
                code = -1, msg = e.message.toString()
            )
        }
    }
}
