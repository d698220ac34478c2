/*
 * Sends a bitmap to the Matting algorithm on Dispatchers.Default and passes its outcome to
 * onRequestResult. The edit type and request type are fixed to matting, so callers supply only the
 * image, the timing and the listener. The Algorithm.Context always uses getTIMEOUT30s() and a
 * stats map with session_id, utdid and ucid.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import ai.editor.stat.BrareLorStats
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Matting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

internal suspend fun CanvasRequestV2.requestMattingResult(
    originBitmap: Bitmap,
    matting: Matting,
    canvasTool: Int,
    createTime: Long,
    startTime: Long,
    listener: CanvasRequestListenerV2?
) {
    withContext(Dispatchers.Default) {

        val inputBytes = CanvasImageUtils.readBytes(originBitmap)
        val extraInfo = HashMap<String, String>()
        val context = Algorithm.Context(getTIMEOUT30s(), extraInfo)
        extraInfo["session_id"] = BrareLorStats.sessionId
        extraInfo["utdid"] = BrareLorStats.utdid
        extraInfo["ucid"] = BrareLorStats.uid

        val matteResult = matting.processImage(Algorithm.InputImage.Bytes(inputBytes), context)
        // duration is measured from the caller-supplied startTime, so it includes any time spent
        // before this function ran.
        val duration = System.currentTimeMillis() - startTime
        // No resource path is forwarded here; an empty string fills that slot, and safe calls turn
        // a null matteResult into null URL and chid.
        onRequestResult(
            "",
            canvasTool,
            createTime,
            "",
            duration,
            matteResult?.resultImageUrl,
            null ,
            listener,
            matteResult,
            AIStudioEditType.AIStudioTypeMatting,
            CanvasRequestType.MattingRequest,
            matteResult?.chid,
        )
    }
}
