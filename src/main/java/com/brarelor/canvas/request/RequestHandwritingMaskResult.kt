/*
 * Runs handwriting segmentation on a bitmap and reports the result through onRequestResult, always
 * as CanvasRequestType.HandWritingRequest. On Dispatchers.Default the bitmap is read into bytes
 * and sent with an Algorithm.Context whose stats map holds session_id, utdid and ucid from
 * BrareLorStats. The call suspends until processImage returns. The time elapsed since startTime is
 * then reported along with the URL, the result and the chid.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import ai.editor.stat.BrareLorStats
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.HandwritingSegmentation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

internal suspend fun CanvasRequestV2.requestHandwritingMaskResult(
    originBitmap: Bitmap,
    connectionContext: Algorithm.Context?,
    handSegmentation: HandwritingSegmentation,
    canvasTool: Int,
    createTime: Long,
    resourcePath: String,
    startTime: Long,
    listener: CanvasRequestListenerV2?,
    editType: AIStudioEditType,
) {
    withContext(Dispatchers.Default) {
        val inputBytes = CanvasImageUtils.readBytes(originBitmap)
        val extraInfo = HashMap<String, String>()
        // Without a given context the default timeout of Algorithm.Context applies
        val context = if (connectionContext != null) Algorithm.Context(getTIMEOUT30s(), extraInfo) else Algorithm.Context(stats = extraInfo)
        extraInfo["session_id"] = BrareLorStats.sessionId
        extraInfo["utdid"] = BrareLorStats.utdid
        extraInfo["ucid"] = BrareLorStats.uid

        val handMatting = handSegmentation.processImage(Algorithm.InputImage.Bytes(inputBytes), context)

        val duration = System.currentTimeMillis() - startTime
        // A null handMatting passes null for the URL, the result and the chid.
        onRequestResult(
            "",
            canvasTool,
            createTime,
            resourcePath,
            duration,
            handMatting?.resultImageUrl,
            null,
            listener,
            handMatting,
            editType,
            CanvasRequestType.HandWritingRequest,
            handMatting?.chid,
        )
    }
}
