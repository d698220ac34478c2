/*
 * Sends one add-comment request and suspends until a callback resumes the coroutine. It builds the
 * form fields, serializing extra to JSON text, and asks AIStudioHttpClient for the request config
 * and the signed body. It then opens a trace task, a root span and a child span, and dispatches
 * through DefaultHttpClient as POST or GET according to the config. The traceParams map is shared
 * with AddCommentPostCallback or AddCommentGetCallback, which close the child span and the task.
 * An exception they resume with surfaces inside the try and becomes a code -1 response.
 */
package com.bririlin.kmp_ai_studio.http

import account.AccountFacade
import app.network2.AppInfo
import app.network2.RequestIdGenerator
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient.ExecuteType
import com.bririlin.kmp_ai_studio.http.data.AIStudioCommentAddResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import trace.ServiceLocator

/**
 * 添加评论。
 *
 * 请求 /api/v1/comment/add，参数为 item_id / comment_ref_id / snd_id / trd_id / user_id /
 * user_name / user_image / message（可选）/ extra（JSON 字符串），请求过程记录到 trace。
 * 请求或解析失败时返回 code 为 -1、msg 为异常信息的响应。
 */
public suspend fun addComment(
    itemId: String,
    commentRefId: String,
    sndId: String,
    trdId: String,
    user_id: String,
    user_name: String,
    user_image: String,
    extra: AIStudioCommentAddExtra,
    message: String? = null,
): AIStudioCommentAddResponse {
    // Keys are the wire parameter names. extra is sent as the JSON text produced by the HTTP
    // client's encoder, not as an object.
    val paramMap: MutableMap<String, Any?> = mutableMapOf(
        "item_id" to itemId,
        "comment_ref_id" to commentRefId,
        "snd_id" to sndId,
        "trd_id" to trdId,
        "user_id" to user_id,
        "user_name" to user_name,
        "user_image" to user_image,
        "extra" to AIStudioDataAPI.getHttpClient().encodeToString(
            AIStudioCommentAddExtra.serializer(),
            extra
        ),
    )
    // A null message leaves the key out entirely rather than sending a null value.
    if (message != null) paramMap["message"] = message
    // Any Throwable other than cancellation is turned into a code -1 response; cancellation is
    // rethrown to the caller.
    return try {
        val client = AIStudioHttpClient
        val apiType = AIStudioApiResponseType.COMMENT_ADD
        val executeType = ExecuteType.POST_COMMENT
        val path = "/api/v1/comment/add"
        // One id serves as the request id, the trace task id and the chid/req_id trace fields, so
        // all of them match for a single call.
        val chid = RequestIdGenerator.newRequestId()

        // cfg supplies the host, URL parameters, sign, timestamp and HTTP method used below.
        val cfg = client.createRequestConfig(executeType, path, paramMap, chid)
        val tracer = ServiceLocator.getService()
        // This same instance becomes the callback's paramMap; the callback adds fields to it and
        // passes it to endChildSpan and endTask.
        val traceParams = mutableMapOf<String, Any?>()
        traceParams["dim_7"] = AccountFacade.getUid() ?: ""
        traceParams["dim_8"] = AccountFacade.getSessionId() ?: ""
        traceParams["dim_9"] = if (AccountFacade.isLoggedIn()) "1" else "0"
        traceParams["timestamp"] = System.currentTimeMillis().toString()
        var headMap: HashMap<String, String> = hashMapOf()
        val isOcrAsk = path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon"
        if (isOcrAsk) {
            headMap = hashMapOf()
            headMap["x-wpk-bid"] = ""
            headMap["x-wpk-traceid"] = ""
            headMap["x-wpk-reqid"] = chid
        }
        // The order is task, then root span, then child span; the callbacks close the child span
        // and the task.
        tracer.startTask("as_ai_editor_trace", chid)
        tracer.startSpan("span_as_req_root")
        traceParams["path"] = path
        traceParams["chid"] = chid
        traceParams["req_id"] = chid
        traceParams["as_type"] = executeType.name
        traceParams["responseKind"] = apiType.name
        // The host is recorded only as a hash.
        traceParams["as_host"] = AppInfo.hash(cfg.host)
        // startedAt reads AppInfo.timestamp, the clock the callbacks subtract from for ascost,
        // while the timestamp field above uses System.currentTimeMillis.
        val startedAt = AppInfo.timestamp
        tracer.startChildSpan("span_as_req", "span_as_req_root", traceParams as MutableMap<String, String>)

        val url = client.buildUrl(cfg.host, path, chid, cfg.urlParams)
        val paramsToSend = when (executeType) {
            ExecuteType.POST_AS -> client.buildParams(chid, paramMap)
            // With executeType set to POST_COMMENT, this branch builds the body, passing the
            // config's sign as a string and its timestamp.
            ExecuteType.POST_COMMENT -> client.buildRequestParams(chid, paramMap, cfg.sign.toString(), cfg.timestamp)
            ExecuteType.POST_WST -> paramMap
            else -> emptyMap()
        }

        // When a callback calls resumeWithException, the exception is rethrown here and handled by
        // the catch below.
        suspendCancellableCoroutine<AIStudioCommentAddResponse> { continuation ->
            val timeout = client.readTimeout
            val connectTimeout = client.connectTimeout
            if (cfg.httpMethod == "POST") {
                DefaultHttpClient.sendAsync(
                    url,
                    paramsToSend,
                    headMap,
                    connectTimeout,
                    timeout,
                    AddCommentPostCallback(
                        chid,
                        tracer,
                        traceParams,
                        startedAt,
                        continuation
                    )
                )
            } else {
                // The non-POST branch sends an empty parameter map, so paramsToSend is used only
                // by the POST branch.
                DefaultHttpClient.getJsonAsync(
                    url,
                    hashMapOf(),
                    connectTimeout,
                    timeout,
                    AddCommentGetCallback(
                        chid,
                        tracer,
                        traceParams,
                        startedAt,
                        continuation,
                    )
                )
            }
        }
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        // e.message.toString() turns a null message into the text "null", as when onFailure
        // received a null message.
        AIStudioCommentAddResponse(
            code = -1,
            msg = e.message.toString()
        )
    }
}
