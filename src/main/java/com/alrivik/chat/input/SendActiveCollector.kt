/*
 * Relays each boolean from the flow to the text bar's send-active setter.
 */
package com.alrivik.chat.input

import kotlinx.coroutines.flow.FlowCollector

class SendActiveCollector(private val layer: ChatInputBarLayer) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        layer.textBar.setSendActive(value)
    }
}
