/*
 * Passes each multimodal input config emitted by the flow straight to the layer's multimodal input
 * view through setData.
 */
package com.alrivik.chat.input

import com.alrivik.chat.input.multimodal.MultimodalInputConfig
import kotlinx.coroutines.flow.FlowCollector

class MultimodalInputCollector(private val layer: ChatInputBarLayer) : FlowCollector<MultimodalInputConfig> {
    override suspend fun emit(value: MultimodalInputConfig) {
        layer.multimodalInputView.setData(value)
    }
}
