/*
 * Builds the query for one page of replies to a comment, sends it through the shared HTTP client
 * and suspends until a callback resumes with the decoded response. The request id, trace
 * parameters and start time are created inside the suspension block and handed to that callback.
 * The request config from AIStudioHttpClient supplies the host and URL parameters, and its
 * httpMethod decides between the POST and GET paths.
 */
package com.bririlin.kmp_ai_studio.http

import app.network2.AppInfo
import network.RequestIdGenerator
import account.AccountFacade
import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp_ai_studio.http.data.CommentQueryResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.cancellation.CancellationException
import trace.ServiceLocator

/**
 * Suspends until the HTTP callback resumes. Any error other than cancellation is returned as a
 * response with code -1 and the exception message; cancellation is rethrown to the caller.
 */
suspend fun getCommentReplies(
    itemId: String, // 入参：评论的item_id
    commentId: String,// 入参：待查询的评论id
    queryIdx: Int, // 入参：翻页所需
    pageSize: Int? = null,  // 可选 页大小
    getUserInfo: Int? = null, //可选，是否返回用户信息
    replyAsc: Int? = null, //可选，回复排序方向
    replySort: String? = null, // 可选，回复排序方式
    editorReplyTop: Int? = null //可选，编辑回复置顶
): CommentQueryResponse {
    return try {
        // Required keys are always present; comment_ref_id is derived from the item id, so item id
        // "a1" yields "a1_comment".
        val paramsMap: MutableMap<String, Any> = mutableMapOf(
            "item_id" to itemId,
            "comment_ref_id" to (itemId + "_comment"),
            "comment_id" to commentId,
            "query_idx" to queryIdx,
        )

        // Each optional argument becomes a key only when non-null, so pageSize = 20 adds page_size
        // = 20 while a null leaves the key out.
        pageSize?.let {
            paramsMap["page_size"] = it
        }
        getUserInfo?.let {
            paramsMap["get_user_info"] = it
        }
        replyAsc?.let {
            paramsMap["reply_asc"] = it
        }
        replySort?.let {
            paramsMap["reply_sort"] = it
        }
        editorReplyTop?.let {
            paramsMap["editor_reply_top"] = it
        }
        val data = suspendCancellableCoroutine<Any?> { continuation ->
            val responseType = AIStudioApiResponseType.COMMENT_QUERY_REPLY
            val path = "/api/v1/comment/query_reply"
            val executeType = AIStudioHttpClient.ExecuteType.GET_COMMENT
            // The same reqId becomes the trace name, chid, req_id and a buildUrl argument, which
            // ties the request to its trace records.
            val reqId = RequestIdGenerator.nextId()
            val requestConfig = AIStudioHttpClient.createRequestConfig(executeType, path, paramsMap, reqId)
            val tracer = ServiceLocator.getService()
            val traceParams = linkedMapOf<String, String>()
            // A missing uid or session id is recorded as an empty string, and login state is
            // recorded as "1" or "0".
            traceParams["dim_7"] = AccountFacade.uid ?: ""
            traceParams["dim_8"] = AccountFacade.sessionId ?: ""
            traceParams["dim_9"] = if (AccountFacade.isLoggedIn) "1" else "0"
            traceParams["timestamp"] = System.currentTimeMillis().toString()

            // 使用可变的Map
            val headers = hashMapOf<String, String>()
            if(path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon"){
                headers.put("x-wpk-bid", "")
                headers.put("x-wpk-traceid", "")
                headers.put("x-wpk-reqid", reqId)
            }

            // The trace name, root span and child span are opened in this order before the request
            // is sent, and the callback receives this same traceParams map and startTime.
            tracer.initTraceName("as_ai_editor_trace",reqId)
            tracer.startRootSpan("span_as_req_root")
            traceParams["path"] = path
            traceParams["chid"] = reqId
            traceParams["req_id"] = reqId
            traceParams["as_type"] = executeType.name
            traceParams["responseKind"] = responseType.name
            traceParams["as_host"] = AppInfo.hash(requestConfig.host)
            val startTime = AppInfo.getTimestamp()
            tracer.addChildSpan("span_as_req","span_as_req_root", traceParams)
            val url = AIStudioHttpClient.buildUrl(requestConfig.host, path, reqId,requestConfig.urlParams)
            // For GET_COMMENT this when falls to the else branch, so finalParams is an empty map;
            // only the POST branch below uses it.
            val finalParams: Map<String, Any?> = when (executeType) {
                AIStudioHttpClient.ExecuteType.POST_AS -> AIStudioHttpClient.buildParams(reqId, paramsMap)
                AIStudioHttpClient.ExecuteType.POST_COMMENT -> AIStudioHttpClient.buildRequestParams(reqId, paramsMap,requestConfig.sign.toString(),requestConfig.timestamp)
                AIStudioHttpClient.ExecuteType.POST_WST -> paramsMap
                else-> emptyMap()
            }

            // A "POST" method sends finalParams and headers; any other method fetches JSON with a
            // new empty map and a different callback class.
            when (requestConfig.httpMethod) {
                "POST" -> DefaultHttpClient.sendAsync(
                    url,finalParams, headers, AIStudioHttpClient.connectTimeout, AIStudioHttpClient.readTimeout,
                    CommentRepliesCallback(reqId,tracer, traceParams,startTime,continuation)
                )

                else -> DefaultHttpClient.getJsonAsync(
                    url, hashMapOf(), AIStudioHttpClient.connectTimeout, AIStudioHttpClient.readTimeout,
                    CommentRepliesAltCallback(reqId,tracer, traceParams,startTime,continuation)
                )
            }
        }
        // If the callback resumes with anything other than a CommentQueryResponse, the cast throws
        // and the Throwable branch turns it into a code -1 response.
        data as CommentQueryResponse
    } catch (e: CancellationException) {
        // Without this rethrow, the generic catch below would turn a cancelled call into an
        // ordinary failure response.
        throw e
    } catch (e: Throwable) {
        // A null exception message becomes the text "null" through toString.
        CommentQueryResponse(
            code = -1,
            msg = e.message.toString()
        )
    }
}
