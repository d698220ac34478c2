/*
 * Maps a filter-service callback onto the emitter. Only a success with a non-null response counts:
 * it marks filter_service_success "1", stores the uptime elapsed since startTime and emits the
 * response. Otherwise it marks "0" and signals an RxCustomException with code -1 and a
 * space-joined failure message.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.os.SystemClock
import app.functions.Function3 as TripleCallback
import com.alrivik.base.rxutils.RxCustomException
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoSolvedResponse
import io.reactivex.ObservableEmitter as StreamEmitter

internal class FilterServiceUrlHandler(
    private val requestUrl: String,
    private val startTime: Long,
    private val statMap: MutableMap<String, String>,
    private val emitter: StreamEmitter<PhotoSolvedResponse>,
) : TripleCallback<Boolean, PhotoSolvedResponse?, String?, Unit> {
    override fun invoke(success: Boolean, response: PhotoSolvedResponse?, errorMessage: String?) {
        if (success && response != null) {
            // Both branches only read the clock; the value is not used.
            if (requestUrl.endsWith("/api/photo/v1/img/bytes")) {
                SystemClock.uptimeMillis()
            } else {
                SystemClock.uptimeMillis()
            }
            statMap["filter_service_success"] = "1"
            // The time is taken only on success, so a failed call does not write
            // filter_service_time; with startTime 500 and a current reading of 820 the stored
            // value is "320".
            val stime = SystemClock.uptimeMillis() - startTime
            statMap["filter_service_time"] = "$stime"
            emitter.onNext(response)
        } else {
            statMap["filter_service_success"] = "0"
            emitter.onError(RxCustomException(-1, "failed $errorMessage"))
        }
    }
}
