/*
 * Sends one bitmap to the FetchTag algorithm and passes its outcome to onRequestResult on the
 * CanvasRequestV2 receiver. The bitmap is read into bytes with CanvasImageUtils on
 * Dispatchers.Default. It is sent with an Algorithm.Context that has a 10000L timeout and a stats
 * map holding session_id, utdid and ucid from BrareLorStats.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import ai.editor.stat.BrareLorStats
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.FetchTag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

internal suspend fun CanvasRequestV2.requestFetchTagResult(
    originBitmap: Bitmap,
    fetchTag: FetchTag,
    canvasTool: Int,
    createTime: Long,
    resourcePath: String,
    startTime: Long,
    listener: CanvasRequestListenerV2?,
    editType: AIStudioEditType,
    requestType: CanvasRequestType
) {
    withContext(Dispatchers.Default) {
        val inputBytes = CanvasImageUtils.readBytes(originBitmap)
        val extraInfo = HashMap<String, String>()
        // Unlike most of the sibling requests, the timeout here is the literal 10000L rather than
        // getTIMEOUT30s().
        val context = Algorithm.Context(10000L, extraInfo)
        extraInfo["session_id"] = BrareLorStats.sessionId
        extraInfo["utdid"] = BrareLorStats.utdid
        extraInfo["ucid"] = BrareLorStats.uid

        val fetchTagResult = fetchTag.processImage(Algorithm.InputImage.Bytes(inputBytes), context)
        // Elapsed time counts from the caller's startTime, so it also covers work done before this
        // call, not only processImage.
        val duration = System.currentTimeMillis() - startTime
        onRequestResult(
            "",
            canvasTool,
            createTime,
            resourcePath,
            duration,
            fetchTagResult?.resultImageUrl,
             null ,
            listener,
            fetchTagResult,
            editType,
            requestType,
            fetchTagResult?.chid,
        )
    }
}
