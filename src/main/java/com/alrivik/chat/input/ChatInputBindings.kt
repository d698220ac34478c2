/*
 * Three suspending bindings each map uiState to one field, skip repeated values, and hand every
 * change to a collector that updates the input bar layer.
 */
package com.alrivik.chat.input

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

suspend fun collectSendActive(store: InputBarVModel, layer: ChatInputBarLayer) {
    // collect returns only when uiState completes, so each binding needs its own coroutine to run
    // alongside the others.
    store.uiState.map { uiState -> uiState.showSend }
        .distinctUntilChanged()
        .collect(SendActiveCollector(layer))
}

suspend fun collectMultimodalInput(store: InputBarVModel, layer: ChatInputBarLayer) {
    store.uiState.map { uiState -> uiState.multimodalInput.config }
        .distinctUntilChanged()
        .collect(MultimodalInputCollector(layer))
}

suspend fun collectTextInputState(store: InputBarVModel, layer: ChatInputBarLayer) {
    store.uiState.map { uiState -> uiState.textInputState }
        .distinctUntilChanged()
        .collect(InputStateCollector(layer))
}
