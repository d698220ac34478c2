package com.alrivik.feature.bradavan.model

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.distinctUntilChanged

class ReadyFlagLoop(private val vModel: PageVModel) {
    suspend fun run() {
        val statusFlow: Flow<Boolean> = vModel.getLoadStatusFlow()
        // The mapped flow passes each value through unchanged before distinctUntilChanged wraps it and collection
        // starts.
        (statusFlow.map { it }).distinctUntilChanged()
            .collect(ReadyFlagCollector(vModel))
    }
}
