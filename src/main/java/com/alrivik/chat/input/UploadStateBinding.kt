package com.alrivik.chat.input

import kotlinx.coroutines.flow.f_2
import kotlinx.coroutines.flow.map

internal suspend fun bindUploadState(layer: ChatInputBarLayer, store: InputBarVModel) {
    // The upload panel slice goes through f_2.j before the collector sees it.
    f_2.j(
        store.uiState
            .map { it.uploadPanel }
    ).collect(UploadStateCollector(layer))
}
