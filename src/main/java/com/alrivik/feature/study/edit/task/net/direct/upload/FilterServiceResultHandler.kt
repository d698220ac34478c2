/*
 * Turns a three-argument filter-service callback into a stream event. A success flag with a
 * non-null response sets filter_service_success to "1", stores the elapsed time and emits the
 * response. Any other outcome sets it to "0" and fails the emitter with an RxCustomException whose
 * code is -1.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.os.SystemClock
import app.functions.Function3 as TripleCallback
import com.alrivik.base.rxutils.RxCustomException
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoSolvedResponse
import io.reactivex.ObservableEmitter as StreamEmitter

internal class FilterServiceResultHandler(
    private val requestUrl: String,
    private val startTime: Long,
    private val statMap: MutableMap<String, String>,
    private val emitter: StreamEmitter<PhotoSolvedResponse>,
    flag: Boolean,
    extra: String,
) : TripleCallback<Boolean, PhotoSolvedResponse?, String?, Unit> {
    override fun invoke(success: Boolean, response: PhotoSolvedResponse?, errorMessage: String?) {
        // A success flag that comes with a null response is handled as a failure.
        if (success && response != null) {
            // Both branches only read the clock; the value is not used.
            if (requestUrl.endsWith("/api/photo/v1/img/bytes")) {
                SystemClock.uptimeMillis()
            } else {
                SystemClock.uptimeMillis()
            }
            statMap["filter_service_success"] = "1"
            // Elapsed time uses uptimeMillis, so startTime must come from the same clock: with
            // startTime 1000 and a current reading of 1450, the stored value is "450". The time is
            // written only on success.
            val spendTime = SystemClock.uptimeMillis() - startTime
            statMap["filter_service_time"] = "$spendTime"
            emitter.onNext(response)
        } else {
            statMap["filter_service_success"] = "0"
            // The message joins its prefix with an underscore, so a null errorMessage produces
            // "failed_null".
            emitter.onError(RxCustomException(-1, "failed_$errorMessage"))
        }
    }
}
