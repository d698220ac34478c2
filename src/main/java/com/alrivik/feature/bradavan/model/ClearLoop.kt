package com.alrivik.feature.bradavan.model

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take

class ClearLoop(private val vModel: PageVModel) {
    // Reacts once, on the first failure of the main image load
    suspend fun run() {
        // Thumbnail status is combined but never tested, so only the main load status reaching
        // FAILURE matters.
        combine(
            vModel.picInfo.thumbLoadStatus,
            vModel.picInfo.loadStatus
        ) { t1, t2 -> t1 to t2 }
            .filter { it.second == LoadStatus.FAILURE }
            .take(1)
            .collect(ClearCollector(vModel))
    }
}
