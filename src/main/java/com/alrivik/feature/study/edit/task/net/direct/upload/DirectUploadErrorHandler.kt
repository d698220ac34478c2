/*
 * Logs a failed direct upload with its stack trace and the last raw response held in responseRef,
 * then copies that response into statMap under response_error_data so the statistics show what the
 * server returned.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.util.Log
import app.functions.BooleanCallback
import app.study.oss.UploadLogger
import kotlin.jvm.internal.Ref

internal class DirectUploadErrorHandler(
    private val responseRef: Ref.ObjectRef<String>,
    private val statMap: MutableMap<String, String>,
) : BooleanCallback<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        val errorMessage = Log.getStackTraceString(error)
        val responseData = responseRef.element
        UploadLogger.log(
            "FileDirectUploadStrategy errorMessage:$errorMessage responseData: $responseData",
        )
        statMap["response_error_data"] = responseRef.element
    }
}
