/*
 * Sniffs JPG or PNG from leading bytes, reads a local file fully into memory, and fetches edit
 * history from the server. requestEditHistoryV3 builds a parameter map, signs the URL and the same
 * map with one request id, posts it, then checks the HTTP status, the body and the decoding in
 * turn. Each failure it catches comes back as a ResponseResult whose chid is that request id.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v3.net

import com.bririlin.kmp.base.net.DefaultHttpClient
import com.bririlin.kmp.base.net.HttpClient2
import com.bririlin.kmp_ai_studio.home.net.ASHomeRequester
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ResponseResult
import app.config2.ServiceLazyHolder
import app.files.FileServiceHolder
import app.files.fromPath
import kotlinx.io.Buffer
import kotlinx.io.readByteArray
import kotlinx.serialization.SerializationException
import app.network2.AppInfo
import network.RequestIdGenerator
import net.dravetec.addSignParams
import net.dravetec.buildSignedUrl

// 检测图片类型
internal fun ByteArray.detectImageType(): String? {
    // Size guards come before indexing, so arrays shorter than 2 bytes give null; bytes FF D8 give
    // "JPG" and 89 50 4E 47 give "PNG".
    return when {
        // Check JPG signature (FF D8)
        size >= 2 && this[0].toInt() and 0xFF == 0xFF && this[1].toInt() and 0xFF == 0xD8 -> "JPG"
        // Check PNG signature (89 50 4E 47)
        size >= 4 && this[0].toInt() and 0xFF == 0x89 && this[1].toInt() and 0xFF == 0x50
            && this[2].toInt() and 0xFF == 0x4E && this[3].toInt() and 0xFF == 0x47 -> "PNG"
        else -> null
    }
}

/**
 * Reads in 8192-byte chunks until the source returns -1, so the whole file sits in memory.
 */
internal fun readFileBytes(localPath: String): ByteArray {
    val path = fromPath(localPath)
    val inputStream = FileServiceHolder.source(path)
    val out = Buffer()
    try {
        // Drain the whole source into the buffer
        while (inputStream.readAtMostTo(out, 8192L) != -1L) {
        }
    } finally {
        // Closing in finally releases the source even when a read throws.
        inputStream.close()
    }
    return out.readByteArray()
}

// 获取编辑历史记录
suspend fun requestEditHistoryV3(
    fid: String?,
    taskId: String?,
    preLimit: Int?,
    nextLimit: Int?
): ResponseResult<HistoryRequestDataV3> {
    // Null arguments stay in the map as null entries.
    val params = mutableMapOf<String, Any?>(
        "fid" to fid,
        "taskId" to taskId,
        "preLimit" to preLimit,
        "nextLimit" to nextLimit,
        "bucket" to AppInfo.channel,
    )
    val httpClient: HttpClient2 = DefaultHttpClient
    val host = ASHomeRequester.host
    val requestId = RequestIdGenerator.generate()
    val httpResponse = try {
        httpClient.post(buildSignedUrl(host, "/api/app/edit/v1/history", requestId).also {
            // Runs after the URL is built but before post reads params, so the sign parameters go
            // into the map that is sent.
            addSignParams(params, requestId)
            }, params, emptyMap(), null, null)
    } catch (e: Exception) {
        // Transport failures map to code -1 with the exception message.
        return ResponseResult(
            code = -1,
            msg = e.message,
            chid = requestId,
            data = null
        )
    }
    return try {
        val reqData = httpResponse.jsonData
        // The HTTP status is checked before the body, so a 404 returns code 404 even when a body
        // is present.
        if (httpResponse.httpCode !in 200..299) {
            ResponseResult(
                code = httpResponse.httpCode,
                msg = httpResponse.error?.message,
                chid = requestId,
                data = null
            )
        } else if (httpResponse.data == null || httpResponse.data?.isEmpty() == true || reqData == null) {
            ResponseResult(
                code = -1,
                msg = "服务端数据为空",
                chid = requestId,
                data = null
            )
        } else {
            try {
                // The server's chid is replaced by the local request id.
                ServiceLazyHolder.primaryStore.decodeFromString(ResponseResult.serializer(HistoryRequestDataV3.serializer()), reqData)
                    .copy(chid = requestId)
            } catch (e: SerializationException) {
                ResponseResult(
                    code = -1,
                    msg = e.message,
                    chid = requestId,
                    data = null
                )
            }
        }
    } catch (e: Exception) {
        ResponseResult(
            code = -1,
            msg = e.message,
            chid = requestId,
            data = null
        )
    }
}
