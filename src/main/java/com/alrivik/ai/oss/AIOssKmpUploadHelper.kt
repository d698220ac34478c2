/*
 * Adapts AIOssUploadHelper2's upload to the AirshipRequester interface. It starts the upload,
 * suspends until the first result arrives and repackages that result as an AiOssUploadResult;
 * progress goes to the flow through FlowProgressCallback when a flow is given.
 */
package com.alrivik.ai.oss

import com.alrivik.feature.mellazo2.tools.func.awaitFirst
import kotlinx.coroutines.flow.MutableStateFlow
import ai.net.AiOssUploadResult
import ai.net.AirshipRequester

class AIOssKmpUploadHelper : AirshipRequester {
    override suspend fun uploadFileToOss(
        localPath: String?,
        encryptKey: String,
        uploadId: String,
        fileType: String,
        compress: Boolean,
        exportFileType: String,
        progressFlow: MutableStateFlow<Float>?
    ): AiOssUploadResult? {
        return try {
            // The empty strings, nulls, false and 0 are fixed values for the extra parameters of
            // AIOssUploadHelper2.uploadFile, and progress is sent to progressFlow when one is given.
            val result = AIOssUploadHelper2.uploadFile(
                localPath,
                encryptKey,
                uploadId,
                "",
                fileType,
                null,
                null,
                exportFileType,
                "",
                false,
                0,
                FlowProgressCallback(progressFlow),
                compress
            ).awaitFirst()
            // Any Throwable from the upload or the wait returns null. A null first result still
            // yields an object, whose code is the string "null" and whose other fields are all
            // null.
            AiOssUploadResult(
                result?.code.toString(),
                result?.msg,
                result?.data?.ws_gid,
                result?.data?.material_url,
                result?.data?.material_cdn_url,
                result?.data?.file_name,
                result?.data?.file_type
            )
        } catch (e: Throwable) {
            null // 上传失败
        }
    }
}
