/*
 * Waits for one upload to finish, then marks the matching panel entry SUCCESS or FAILED with full
 * progress and its result, and refreshes the sendable state.
 */
package com.alrivik.chat.input

import com.alrivik.chat.upload.serivce.TaskFuture
import com.alrivik.chat.upload.serivce.UploadTask

internal suspend fun InputBarVModel.observeUploadFutureCoroutine(
    request: UploadTask,
    future: TaskFuture
) {
    // Removing before adding keeps the model registered only once as a progress listener, even on
    // repeated calls for the same task.
    request.removeProgressListener(this)
    request.addProgressListener(this)
    val result = future.future.await()
    val newFiles = uiState.value.uploadPanel.uploadFiles.map {
        val data = future.data
        // Entries are matched by equality with the future's data, so every equal entry gets this
        // result.
        if (it.data == data) {
            it.copy(
                state = if (result.isSuccess) UploadFileState.UploadingState.SUCCESS else UploadFileState.UploadingState.FAILED,
                progress = 1f,
                uploadResult = result
            )
        } else {
            it
        }
    }
    setUiState(
        uiState.value.copy(
            uploadPanel = uiState.value.uploadPanel.copy(data = newFiles)
        )
    )
    refreshSendableState()
}
