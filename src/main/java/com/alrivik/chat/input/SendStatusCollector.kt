/*
 * Relays each send status from the flow to the text bar's updateSendStatus, with no filtering.
 */
package com.alrivik.chat.input

import kotlinx.coroutines.flow.FlowCollector

class SendStatusCollector(private val layer: ChatInputBarLayer) : FlowCollector<SendStatus> {
    override suspend fun emit(value: SendStatus) {
        layer.textBar.updateSendStatus(value)
    }
}
