/*
 * Uploads files at once as tasks in the given or looked-up session, with each task's error message
 * taken from its file's resKey.
 */
package com.alrivik.chat.input

import com.alrivik.chat.InputFiles
import com.alrivik.chat.upload.UploadFileData
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat.upload.serivce.UploadTask

/**
 * 直接上传支持多图
 */
internal suspend fun InputBarVModel.uploadDirectCoroutine(
    preUploadSession: UploadSession?,
    data: InputFiles,
    files: List<UploadFileData>
) {
    val session = preUploadSession
        ?: getFileUploader().getSession(data.data.sessionId) ?: return
    val uploadTasks = files.map {
        UploadTask(
            session = session,
            data = it
        ).apply {
            errorMessage = it.resKey
        }
    }
    getFileUploader().uploadFiles(
        session = session,
        tasks = uploadTasks
    )
}
