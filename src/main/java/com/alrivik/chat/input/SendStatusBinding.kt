package com.alrivik.chat.input

import kotlinx.coroutines.flow.f_2
import kotlinx.coroutines.flow.map

internal suspend fun bindSendStatus(layer: ChatInputBarLayer, store: InputBarVModel) {
    // The mapped stream goes through f_2.j before the collector sees each send status.
    f_2.j(store.uiState.map { it.sendStatus }).collect(SendStatusCollector(layer))
}
