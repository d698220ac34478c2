/*
 * Updates voice input, the upload panel and the instruction bar from each upload panel state.
 */
package com.alrivik.chat.input

import kotlinx.coroutines.flow.FlowCollector

internal class UploadStateCollector(
    private val layer: ChatInputBarLayer
) : FlowCollector<UploadPanelState> {
    override suspend fun emit(value: UploadPanelState) {
        // Voice input stays enabled only while uploadFiles is empty.
        layer.textBar.setVoiceEnabled(value.uploadFiles.isEmpty())
        layer.showUploadPanel(value)
        layer.updateInstructionBarState(true)
    }
}
