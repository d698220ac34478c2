/*
 * Picks files for an upload panel: the input type selects the album, document or camera picker,
 * the selection is capped at the remaining slots, and a non-empty result goes to
 * handleAddFileInput.
 */
package com.alrivik.chat.input

import com.alrivik.chat.qk_export.MoreInputType
import com.alrivik.chat.upload.ImageSelectData

internal suspend fun InputBarVModel.addFileCoroutine(type: MoreInputType) {
    val picker = when (type) {
        MoreInputType.ALBUM -> getUploadCache()
        MoreInputType.DOCUMENT -> getDocumentPicker()
        else -> getCameraCapture()
    }

    // Remaining slots are the configured maximum less the files already listed; for images, a
    // maximum of 9 with 3 listed allows 6.
    val uploadMax = if (type == MoreInputType.DOCUMENT) {
        chatWindowContext.agentConfig.fileUploadConfig.document.maxCount
    } else {
        chatWindowContext.agentConfig.fileUploadConfig.image.maxCount
    } - uiState.value.uploadPanel.uploadFiles.size
    // When no slots remain, the picker is never opened.
    if (uploadMax <= 0) return

    val data = ImageSelectData(uploadMax).apply {
        extras = chatWindowContext.extras
    }
    val result = picker.pickImages(data)
    if (result?.data?.isNotEmpty() == true) {

        handleAddFileInput(type, result.data)
    }
}
