/*
 * Rescales a sub-step's 0..1 progress into the slice between start and end of the overall
 * progress.
 */
package com.alrivik.chat.upload.serivce

import com.alrivik.chat.upload.UploadFileData

class ProgressInterpolator(
    private val start: Float,
    private val end: Float,
    task: UploadTask
) : UploadProgressListener {

    override fun onProgress(task: UploadTask, data: UploadFileData, progress: Float) {
        // E.g. start 0.2, end 0.6 and progress 0.5 give 0.4.
        val globalProgress = start + (end - start) * progress
        task.notifyProgress(task, data, globalProgress, false)
    }

}
