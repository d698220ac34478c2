/*
 * Logs a refresh failure and, when a stat map is given, records the last raw response with the
 * message and the attempt count.
 */
package com.alrivik.feature.study.edit.task.net.direct.mtop

import app.study.oss.UploadLogger
import kotlin.jvm.internal.Ref

class StsRefreshErrorHandler(
    private val params: MutableMap<String, String>?,
    private val errorRef: Ref.ObjectRef<String>,
    private val reqTimes: Array<Int>
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        UploadLogger.error("mtop refresh sts key error: ${it.message}")
        params?.let { p ->
            p["sts_key_error"] = "${errorRef.element} ${it.message}"
            p["req_times"] = reqTimes[0].toString()
        }
    }
}
