/*
 * Logs a failed URL upload with its stack trace and the raw response held in responseRef. It then
 * records that response in statMap under response_error_data, prefixed with "responseData " unlike
 * the direct-upload handler.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.util.Log
import app.functions.BooleanCallback
import app.study.oss.UploadLogger
import kotlin.jvm.internal.Ref

internal class UrlUploadErrorHandler(
    private val responseRef: Ref.ObjectRef<String>,
    private val statMap: MutableMap<String, String>,
) : BooleanCallback<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        val errorMessage = Log.getStackTraceString(error)
        UploadLogger.log(
            "FileURLUploadStrategy uploadUrl errorMessage:$errorMessage  responseData: ${responseRef.element}",
        )
        statMap["response_error_data"] = "responseData ${responseRef.element}"
    }
}
