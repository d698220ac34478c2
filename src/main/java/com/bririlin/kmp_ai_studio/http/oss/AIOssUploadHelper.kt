/*
 * Starts an upload of a local file, inside the caller's coroutine scope, through an
 * AirshipRequester taken from the ServiceLocator, and returns the Deferred result so the caller
 * can await it.
 */
package com.bririlin.kmp_ai_studio.http.oss

import ai.net.AirshipRequester
import ai.net.AiOssUploadResult
import aiupload.suffix
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import app.servicelocator.ServiceLocator

object AIOssUploadHelper {
    fun  uploadFileToOss(
        host: String,
        bizId: String,
        entry: String,
        filePath: String,
        progressFlow: MutableStateFlow<Float>?,
        scope: CoroutineScope
    ): Deferred<AiOssUploadResult?> {
        // The upload begins as soon as async runs. A null lookup completes the Deferred with null.
        // Otherwise the file is kept after success, and its suffix is taken from filePath.
        return scope.async {

             (ServiceLocator.get(
                 AirshipRequester::class.java, false
                ) ?: return@async null).uploadOss(
                wsUstBaseUrl = host,
                 bizCode = bizId,
                 bizType = entry ,
                 filePath = filePath,
                isDeleteOnSuccess = false,
                 progressFlow = progressFlow,
                 suffix = filePath.suffix
            )

        }
    }

}
