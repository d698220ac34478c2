/*
 * Holds the state of one capture confirmation: preview and original bitmaps, camera view
 * parameters, text limit, entry and suggestion ids, and the input files. The preview, origin,
 * suggestion fields and openingChat can be changed after construction.
 */
package com.alrivik.feature.aichat

import android.graphics.Bitmap
import app.chat.core.FileData2
import java.util.UUID

data class CaptureConfirmationContext(
    val id: String = UUID.randomUUID().toString(),
    var preview: Bitmap? = null,
    var origin: Bitmap? = null,
    val previewLocation: IntArray? = null,
    val cameraViewParamsMap: Map<*, Int>? = null,
    val queryFrom: String? = null,
    val sensorRotation: Int = 0,
    val maxTextCount: Int = 1000,
    val compressPath: String? = null,
    val entry: String,
    val traceId: String = id,
    val inputFileData: FileData2? = null,
    var sugReqId: String = "",
    var sugFrom: String = "",
    var openingChat: Boolean = false,
    val vqaEntry: String? = null,
) {
    var resultUrl: String? = null
    val firstFileUrl: String?
        get() {
            // Yields null when inputFileData is null, has no files, or its file list is empty.
            return inputFileData?.files?.firstOrNull()?.cacheId
        }
}
