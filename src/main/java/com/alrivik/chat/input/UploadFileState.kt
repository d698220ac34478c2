/*
 * Immutable UI record of one file's upload: its phase, progress fraction, file data and a result
 * once finished.
 */
package com.alrivik.chat.input

import com.alrivik.chat.upload.UploadFileData
import com.alrivik.chat.upload.serivce.UploadResult

data class UploadFileState(
    val state: UploadingState,
    val progress: Float,
    val data: UploadFileData,
    val uploadResult: UploadResult? = null
) {
    enum class UploadingState {
        UPLOADING, SUCCESS, FAILED;
    }
}
