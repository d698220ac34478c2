package com.alrivik.chat.input

import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun bindSendStatus(layer: ChatInputBarLayer, store: InputBarVModel) {
    // The mapped stream goes through distinctUntilChanged before the collector sees each send status.
    (store.uiState.map { it.sendStatus }).distinctUntilChanged().collect(SendStatusCollector(layer))
}
