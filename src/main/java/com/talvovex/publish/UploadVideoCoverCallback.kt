/*
 * Receives the cover image upload result for the publish window, stores the URL and ready flag on
 * it, then calls onComplete.
 */
package com.talvovex.publish

import com.alrivik.ai.oss.AIOssCallbackResponse
import kotlinx.coroutines.launch
import upload.UploadCallback
import app.fileio2.FileUtils2

class UploadVideoCoverCallback(
    private val publishWindow: AIStudioPublishWindow,
    private val onComplete: () -> Unit
) : UploadCallback {
    override fun onUploadSucceed(
        response: AIOssCallbackResponse?,
        path: String?,
        fileSize: Long,
        duration: Long
    ) {
        // The local file at path is deleted in uploadScope2 whether or not the response carries
        // data.
        publishWindow.uploadScope2.launch {
            FileUtils2.delete(path)
        }
        // 上传成功
        response?.data?.let {
            // Prefers the CDN URL and falls back to material_url. If both are null, the cover is
            // still marked ready with an empty URL.
            val cdnUrl = it.material_cdn_url ?: it.material_url
            publishWindow.apply {
                coverUrl = cdnUrl ?: ""
                coverReady = true
            }
        } ?: run {
            publishWindow.coverReady = false
        }
        onComplete()
    }

    override fun onUploadProgress(uploadId: String?, progress: Int) {
        // 上传进度回调
    }

    override fun onUploadFail(
        errorCode: String?,
        errorMsg: String?,
        orderId: String?,
        headers: Map<String, String>?
    ) {
        // 上传失败
        publishWindow.coverReady = false
        onComplete()
    }
}
