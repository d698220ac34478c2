package com.bririlin.kmp_ai_studio.http.oss_v2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * 同步创建并上传。
 * Calls [runBlocking] and must not be used on the main thread.
 */
object AIStudioOssUploadAPI {
    private val uploadManager = OssV2UploadManager()

    /**
     * The blocking wait can be interrupted, so the declaration is for Java callers.
     */
    @Throws(InterruptedException::class)
    fun requestBinaryRestoreSync(
        preferredHost: String?,
        bizId: String,
        entry: String,
        fileUrl: String,
        fileName: String?,
        fileMd5: String?,
        fileType: String?,
        progressListener: ((progress: Float, total: Int, extra: Map<String, out Any?>) -> Unit)?,
    ): OssV2CallbackResponse {
        // Blocks the calling thread until the upload finishes. The work itself runs on the IO
        // dispatcher.
        return runBlocking {
            withContext(Dispatchers.IO) {
                // Callers never see an exception from the upload. Both a failed result and a
                // thrown error become a -1 response.
                runCatching {
                    val result = uploadManager.uploadFile(
                        preferredHost,
                        bizId,
                        entry,
                        fileUrl,
                        fileName,
                        fileMd5,
                        fileType,
                        progressListener
                    )
                    // A failed result gets the same error response as a thrown error
                    if (result.isSuccess) result.getOrNull()!!
                    else OssV2CallbackResponse(-1, "unknown error", OssV2CallbackData("", "", "", "", "", ""))
                }
                    .getOrElse {
                        // Same fallback as a failed result: code -1, "unknown error", and a
                        // OssV2CallbackData with six empty fields.
                        OssV2CallbackResponse(-1, "unknown error", OssV2CallbackData("", "", "", "", "", ""))
                    }

            }
        }
    }

}
