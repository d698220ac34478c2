/*
 * Error step for the bytes upload that logs a throwable's stack trace together with the reply text
 * from the shared holder.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.util.Log
import callback.BooleanCallback
import kotlin.jvm.internal.Ref
import app.study.oss.UploadLogger

class UploadBytesErrorLogger(
    private val responseDataRef: Ref.ObjectRef<String>,
    private val statMap: MutableMap<String, String>
) : BooleanCallback {

    override fun invoke(input: Any): Any {
        val throwable = input as Throwable
        val errorMessage = Log.getStackTraceString(throwable)
        UploadLogger.log("FileURLUploadStrategy uploadBytes errorMessage:$errorMessage  responseData: ${responseDataRef.element}")
        // Prefixed with the word responseData and a space, so even an empty holder leaves a
        // non-empty value.
        statMap["response_error_data"] = "responseData ${responseDataRef.element}"
        return Unit
    }
}
