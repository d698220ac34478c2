/*
 * Forwards every text input state emitted by the flow, unchanged, to the layer's text bar.
 */
package com.alrivik.chat.input

import kotlinx.coroutines.flow.FlowCollector

class InputStateCollector(private val layer: ChatInputBarLayer) : FlowCollector<TextInputState> {
    override suspend fun emit(value: TextInputState) {
        layer.textBar.setInputState(value)
    }
}
