package com.bririlin.kmp_ai_studio.http.oss

import ai.net.AiOssUploadResult
import ai.net.AirshipRequester
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The OSS upload under the named form AIOssUploadHelper calls it by; the arguments go to
 * AirshipRequester.uploadFileToOss in the same order, with the suffix as the export file type.
 */
suspend fun AirshipRequester.uploadOss(
    wsUstBaseUrl: String?,
    bizCode: String,
    bizType: String,
    filePath: String,
    isDeleteOnSuccess: Boolean,
    progressFlow: MutableStateFlow<Float>?,
    suffix: String
): AiOssUploadResult? =
    uploadFileToOss(wsUstBaseUrl, bizCode, bizType, filePath, isDeleteOnSuccess, suffix, progressFlow)
