/*
 * Re-uploads files in an existing session: each file is turned into a task and resubmitted, and
 * every returned future is observed.
 */
package com.alrivik.chat.input

import com.alrivik.chat.upload.UploadFileData
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat.upload.serivce.UploadTask

internal suspend fun InputBarVModel.retryCoroutine(
    images: List<UploadFileData>,
    session: UploadSession
) {
    val retryFiles = images.asSequence()
        .mapNotNull { UploadTextForwarder(session).invoke(it) as UploadTask? }
        .distinct()
        .toList()
    // An empty list never reaches the uploader.
    if (retryFiles.isEmpty()) return
    val result = getFileUploader().uploadFiles(session, retryFiles)
    result.forEach {
        observeUploadFuture(it.key, it.value)
    }
}
