package com.alrivik.feature.bradavan.model

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ReadyFlagLoop(private val vModel: PageVModel) {
    suspend fun run() {
        val statusFlow: Flow<Boolean> = vModel.getLoadStatusFlow()
        // The mapped flow passes each value through unchanged before f_2.j wraps it and collection
        // starts.
        kotlinx.coroutines.flow.f_2.j(statusFlow.map { it })
            .collect(ReadyFlagCollector(vModel))
    }
}
