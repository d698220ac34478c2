/*
 * Drops files from the current upload session and clears the session once the UI list is empty;
 * without a session it does nothing.
 */
package com.alrivik.chat.input

import com.alrivik.chat.upload.UploadFileData

internal suspend fun InputBarVModel.removeFileInputCoroutine(
    images: List<UploadFileData>,
    uiFileData: List<UploadFileState>
) {
    uploadSession?.let { uploadSession ->
        getFileUploader().removeFiles(uploadSession, images)
        if (uiFileData.isEmpty()) {
            setUploadSession(null)
        }
    }
}
