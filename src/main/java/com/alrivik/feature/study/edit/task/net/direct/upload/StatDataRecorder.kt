/*
 * doOnNext step for a stream of bare PhotoResponseBean.Data. It passes each item to the
 * PhotoUploadStrategy's fillLogStats with the shared stat map.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import callback.BooleanCallback
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean

class StatDataRecorder(
    private val recorder: PhotoUploadStrategy,
    private val statMap: MutableMap<String, String>
) : BooleanCallback {

    override fun invoke(input: Any): Any {
        val data = input as PhotoResponseBean.Data
        recorder.fillLogStats(statMap, data)
        return Unit
    }
}
