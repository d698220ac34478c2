/*
 * Turns a filter-service callback into a stream event and times it. The uptime elapsed since
 * startTime is written to statMap first. After that, a success with a non-null response sets
 * filter_service_success to "1" and emits the response, while any other outcome sets it to "0" and
 * errors the emitter with an RxCustomException whose code is -1.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.os.SystemClock
import app.functions.Function3 as TripleCallback
import com.alrivik.base.rxutils.RxCustomException
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoSolvedResponse
import io.reactivex.ObservableEmitter as StreamEmitter

internal class FilterServiceTimingHandler(
    private val statMap: MutableMap<String, String>,
    private val startTime: Long,
    private val requestUrl: String,
    private val emitter: StreamEmitter<PhotoSolvedResponse>,
) : TripleCallback<Boolean, PhotoSolvedResponse?, String?, Unit> {
    override fun invoke(success: Boolean, response: PhotoSolvedResponse?, errorMessage: String?) {
        // The time is measured before the branch, so filter_service_time is stored on both success
        // and failure; with startTime 2000 and a current reading of 2300 it is "300".
        val spendTime = SystemClock.uptimeMillis() - startTime
        statMap["filter_service_time"] = "$spendTime"
        if (success && response != null) {
            // Both branches only read the clock; the value is not used.
            if (requestUrl.endsWith("/api/photo/v1/img/bytes")) {
                SystemClock.uptimeMillis()
            } else {
                SystemClock.uptimeMillis()
            }
            statMap["filter_service_success"] = "1"
            emitter.onNext(response)
        } else {
            statMap["filter_service_success"] = "0"
            // Here the prefix is joined with a space, so a null errorMessage yields "failed null".
            emitter.onError(RxCustomException(-1, "failed $errorMessage"))
        }
    }
}
