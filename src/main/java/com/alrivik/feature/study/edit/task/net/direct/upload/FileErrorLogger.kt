/*
 * Error step for the URL upload stream. It logs the throwable's stack trace together with the
 * reply text held in the shared holder.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.util.Log
import callback.BooleanCallback
import kotlin.jvm.internal.Ref
import app.study.oss.UploadLogger

class FileErrorLogger(
    private val responseDataRef: Ref.ObjectRef<String>,
    private val statMap: MutableMap<String, String>
) : BooleanCallback {

    override fun invoke(input: Any): Any {
        val throwable = input as Throwable
        val errorMessage = Log.getStackTraceString(throwable)
        UploadLogger.log("FileDirectUploadStrategy errorMessage:$errorMessage responseData: ${responseDataRef.element}")
        // Copied without a prefix, so an untouched holder records an empty string.
        statMap["response_error_data"] = responseDataRef.element
        return Unit
    }
}
