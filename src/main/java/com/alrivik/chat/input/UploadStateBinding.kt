package com.alrivik.chat.input

import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun bindUploadState(layer: ChatInputBarLayer, store: InputBarVModel) {
    // The upload panel slice goes through distinctUntilChanged before the collector sees it.
    (store.uiState
            .map { it.uploadPanel }).distinctUntilChanged().collect(UploadStateCollector(layer))
}
