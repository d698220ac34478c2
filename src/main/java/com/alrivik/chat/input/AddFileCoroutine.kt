package com.alrivik.chat.input

import com.alrivik.chat.qk_export.MoreInputType
import com.alrivik.chat.upload.ImageSelectData

internal suspend fun InputBarVModel.addFileCoroutine(type: MoreInputType) {
    val picker = when (type) {
        MoreInputType.ALBUM -> getUploadCache()
        MoreInputType.DOCUMENT -> getDocumentPicker()
        else -> getCameraCapture()
    }

    val uploadMax = if (type == MoreInputType.DOCUMENT) {
        getChatWindowContext().getChatConfig().getUploadLimit().getDocument().getMaxCount()
    } else {
        getChatWindowContext().getChatConfig().getUploadLimit().getImage().getMaxCount()
    } - getUiState().value.getUploadPanel().getUploadFiles().size
    // A full or overfull panel skips the picker entirely.
    if (uploadMax <= 0) return

    val data = ImageSelectData(uploadMax).apply {
        extras = getChatWindowContext().getExtras()
    }
    val result = picker.pickImages(data)
    // An empty pick, such as a cancelled picker, adds nothing.
    if (result.getData().isNotEmpty() == true) {

        handleAddFileInput(type, result.getData())
    }
}
