/*
 * Four suspend calls share one request flow. Each builds a parameter map that always includes the
 * channel as "bucket", creates a request id, signs the URL and parameters with it, and sends a
 * GET. The reply becomes a ResponseResult. A non-2xx status keeps the HTTP code. A non-empty body
 * is decoded, and a decode failure, empty body or thrown exception gives code -1. Every path
 * stores the request id in chid.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v2.net

import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.home.net.ASHomeRequester
import com.bririlin.kmp_ai_studio.http.decode
import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import network.RequestIdGenerator
import net.dravetec.addSignParams
import net.dravetec.buildSignedUrl
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer

/** 请求轮询生成数据 */
private const val API_POLL_GEN_EDIT = "/api/app/task/v1/detail"

/** 获取图片编辑记录 */
private const val API_GET_GEN_EDIT_RECORDS = "/api/app/edit/v1/history"

/** 重新生成一段编辑记录 */
private const val API_RETRY_SEQ_EDIT_RECORDS = "/api/app/edit/v1/retry"

/** 同步任务列表记录*/
private const val API_SYNC_EDIT = "/api/app/edit/v1/reset"

/**
 * Fetches the detail of one processing task; the caller decides from code and data whether to poll
 * again.
 */
suspend fun pollProcessTask(taskId: String): ResponseResult<ImageProcessTask> {
    val params = mutableMapOf(
        "taskId" to taskId,
        "bucket" to AppInfo.channel,
    )
    val requester = ASHomeRequester.host
    // Created outside the try so the catch branch can still report the same id in chid.
    val rid = RequestIdGenerator.instance.generate()
    return try {
        val signedUrl = buildSignedUrl(requester, API_POLL_GEN_EDIT, rid)
        // 签名参数直接写入 params
        addSignParams(params, rid)

        // Runs after addSignParams so the sign entries are included in the copy. Each value is
        // turned into a string through a template.
        val httpResponse = DefaultHttpClient.instance.get(signedUrl, params.mapValues { "${it.value}" }, null, null)
        val jsonData = httpResponse.jsonData
        // The body is not decoded here; data is null and msg comes from the client's error, if
        // any.
        if (httpResponse.httpCode !in 200..299) {
            return ResponseResult(code = httpResponse.httpCode, msg = httpResponse.error?.message, chid = rid, data = null)
        }
        // Both the raw data and the parsed JSON must be present, so a 200 reply with an empty body
        // falls through to the "empty data" result below.
        if (httpResponse.data?.isNotEmpty() == true && jsonData != null) {
            try {
                // The decoded envelope keeps the server's code, msg and data. Only chid is
                // replaced with the local request id.
                return ServiceLazyHolder.primaryStore
                    .decode(ResponseResult.serializer(ImageProcessTask.serializer()), jsonData)
                    .copy(chid = rid)
            } catch (e: SerializationException) {
                // A malformed body yields code -1 with the serializer's message rather than an
                // exception.
                return ResponseResult(code = -1, msg = e.message, chid = rid, data = null)
            }
        }
        ResponseResult(code = -1, msg = "服务端数据为空", chid = rid, data = null)
    } catch (e: Exception) {
        // Network or signing failures end here, also as code -1 with the exception message.
        ResponseResult(code = -1, msg = e.message, chid = rid, data = null)
    }
}

/**
 * Loads edit records for fid; ts is sent under the "taskId" key, and the two limits size the page
 * before and after it.
 */
suspend fun requestEditHistory(
    fid: String,
    ts: String?,
    preLimit: Int?,
    nextLimit: Int?
): ResponseResult<HistoryRequestData> {
    // taskId, preLimit and nextLimit may be null; null values are left out of the request.
    val params = mutableMapOf(
        "fid" to fid,
        "taskId" to ts,
        "preLimit" to preLimit,
        "nextLimit" to nextLimit,
        "bucket" to AppInfo.channel,
    )
    params.entries.removeAll { it.value == null }
    val requester = ASHomeRequester.host
    val rid = RequestIdGenerator.instance.generate()
    return try {
        val signedUrl = buildSignedUrl(requester, API_GET_GEN_EDIT_RECORDS, rid)
        addSignParams(params, rid)

        // The limits are sent as decimal text, for example nextLimit 20 becomes "20".
        val httpResponse = DefaultHttpClient.instance.get(signedUrl, params.mapValues { "${it.value}" }, null, null)
        val jsonData = httpResponse.jsonData
        if (httpResponse.httpCode !in 200..299) {
            return ResponseResult(code = httpResponse.httpCode, msg = httpResponse.error?.message, chid = rid, data = null)
        }
        if (httpResponse.data?.isNotEmpty() == true && jsonData != null) {
            try {
                // Decoded into HistoryRequestData; the flow is otherwise the same as
                // pollProcessTask.
                return ServiceLazyHolder.primaryStore
                    .decode(ResponseResult.serializer(HistoryRequestData.serializer()), jsonData)
                    .copy(chid = rid)
            } catch (e: SerializationException) {
                return ResponseResult(code = -1, msg = e.message, chid = rid, data = null)
            }
        }
        ResponseResult(code = -1, msg = "服务端数据为空", chid = rid, data = null)
    } catch (e: Exception) {
        ResponseResult(code = -1, msg = e.message, chid = rid, data = null)
    }
}

/**
 * Calls the retry endpoint for taskId and returns the resulting task in the same ImageProcessTask
 * form as polling.
 */
suspend fun retryProcessTask(taskId: String): ResponseResult<ImageProcessTask> {
    val params = mutableMapOf(
        "taskId" to taskId,
        "bucket" to AppInfo.channel,
    )
    val requester = ASHomeRequester.host
    val rid = RequestIdGenerator.instance.generate()
    return try {
        val signedUrl = buildSignedUrl(requester, API_RETRY_SEQ_EDIT_RECORDS, rid)
        addSignParams(params, rid)

        val httpResponse = DefaultHttpClient.instance.get(signedUrl, params.mapValues { "${it.value}" }, null, null)
        val jsonData = httpResponse.jsonData
        if (httpResponse.httpCode !in 200..299) {
            return ResponseResult(code = httpResponse.httpCode, msg = httpResponse.error?.message, chid = rid, data = null)
        }
        if (httpResponse.data?.isNotEmpty() == true && jsonData != null) {
            try {
                return ServiceLazyHolder.primaryStore
                    .decode(ResponseResult.serializer(ImageProcessTask.serializer()), jsonData)
                    .copy(chid = rid)
            } catch (e: SerializationException) {
                return ResponseResult(code = -1, msg = e.message, chid = rid, data = null)
            }
        }
        ResponseResult(code = -1, msg = "服务端数据为空", chid = rid, data = null)
    } catch (e: Exception) {
        ResponseResult(code = -1, msg = e.message, chid = rid, data = null)
    }
}

/**
 * Sends fid and taskId to the reset endpoint; success carries no payload beyond the envelope.
 */
suspend fun syncHistory(fid: String, taskId: String): ResponseResult<Unit> {
    val params = mutableMapOf(
        "taskId" to taskId,
        "fid" to fid,
        "bucket" to AppInfo.channel,
    )
    val requester = ASHomeRequester.host
    val rid = RequestIdGenerator.instance.generate()
    return try {
        val signedUrl = buildSignedUrl(requester, API_SYNC_EDIT, rid)
        addSignParams(params, rid)

        val httpResponse = DefaultHttpClient.instance.get(signedUrl, params.mapValues { "${it.value}" }, null, null)
        val jsonData = httpResponse.jsonData
        if (httpResponse.httpCode !in 200..299) {
            return ResponseResult(code = httpResponse.httpCode, msg = httpResponse.error?.message, chid = rid, data = null)
        }
        // Even with a Unit payload, an empty 2xx body is reported as code -1, not as success.
        if (httpResponse.data?.isNotEmpty() == true && jsonData != null) {
            try {
                // The Unit serializer makes only the envelope's code and msg meaningful to
                // callers.
                return ServiceLazyHolder.primaryStore
                    .decode(ResponseResult.serializer(Unit.serializer()), jsonData)
                    .copy(chid = rid)
            } catch (e: SerializationException) {
                return ResponseResult(code = -1, msg = e.message, chid = rid, data = null)
            }
        }
        ResponseResult(code = -1, msg = "服务端数据为空", chid = rid, data = null)
    } catch (e: Exception) {
        // As in the other calls, every exception caught here becomes code -1 with the request id
        // attached.
        ResponseResult(code = -1, msg = e.message, chid = rid, data = null)
    }
}
