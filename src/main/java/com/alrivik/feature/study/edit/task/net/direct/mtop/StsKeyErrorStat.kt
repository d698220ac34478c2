/*
 * Handles the final failure of a key refresh by logging it and sending a custom stat event with
 * the error, attempt count and elapsed time. requestCounts[0] and keyRef are shared with the
 * caller, so their values are read when the error arrives, not at construction.
 */
package com.alrivik.feature.study.edit.task.net.direct.mtop

import com.alrivik.business.stat.StatAgent2
import callback.BooleanCallback
import app.study.oss.UploadLogger
import kotlin.jvm.internal.Ref

class StsKeyErrorStat(val requestCounts: Array<Int>, val statParams: MutableMap<String, String>?, val startTime: Long, val keyRef: Ref.ObjectRef<*>) : BooleanCallback {
    override operator fun invoke(error: Any?): Any? {
        // Any input that is not a Throwable makes this cast throw.
        val e = error as Throwable
        UploadLogger.error("(" + requestCounts[0] + ") mtop final refresh key error: " + e.message)
        // Without a caller map a fresh one is used, so the event is still sent but the caller
        // never sees these entries.
        val params = statParams ?: HashMap()
        params["sts_final_key_error"] = keyRef.element.toString() + " " + e.message
        val endTime = System.currentTimeMillis()
        // Both sts_rq_tm and u_tm hold milliseconds since startTime.
        params["sts_rq_tm"] = (endTime - startTime).toString() + ""
        params["req_times"] = requestCounts[0].toString() + ""
        params["msg"] = e.message ?: ""
        params["u_tm"] = (System.currentTimeMillis() - startTime).toString() + ""
        params["tag"] = "mtop"
        params["success"] = "0"
        params["ev_ct"] = "camera_tech"
        StatAgent2.customEvent(null, 19999, "oss_sts_ket_stat", null, params)
        return Unit
    }
}
