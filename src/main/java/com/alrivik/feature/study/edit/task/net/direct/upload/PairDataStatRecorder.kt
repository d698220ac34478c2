/*
 * doOnNext step that takes the response data from the first half of a data-and-bytes pair. It
 * passes that data to the strategy's fillLogStats with the shared stat map.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.util.Pair
import callback.BooleanCallback
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean

class PairDataStatRecorder(
    private val strategy: DirectUploadStrategy,
    private val statMap: MutableMap<String, String>
) : BooleanCallback {

    override fun invoke(input: Any): Any {
        val pair = input as Pair<*, *>
        val data = pair.first as PhotoResponseBean.Data
        strategy.fillLogStats(statMap, data)
        return Unit
    }
}
