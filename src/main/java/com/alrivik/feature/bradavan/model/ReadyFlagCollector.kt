package com.alrivik.feature.bradavan.model

import kotlinx.coroutines.flow.FlowCollector

class ReadyFlagCollector(private val vModel: PageVModel) : FlowCollector<Boolean> {

    // Raises the flag only while the picture has not finished loading
    override suspend fun emit(value: Boolean) {
        // The incoming value is ignored; only the current load status decides whether a flag event
        // is sent.
        if (vModel.picInfo.loadStatus.value != LoadStatus.SUCCESS
            && vModel.picInfo.loadStatus.value != LoadStatus.READY_TO_DRAW
        ) {
            vModel.flagEvents.emit(true)
        }
    }
}
