/*
 * Keeps the upload panel's suggestion config in sync with a flow of optional image suggestion
 * configs. Whenever a non-null config arrives, it asks the model to show image suggestions, using
 * the suggestion view model's current request id and source.
 */
package com.alrivik.chat.input

import com.alrivik.chat.config.ImageSugConfig
import kotlinx.coroutines.flow.FlowCollector

internal class UploadConfigCollector(
    private val layer: ChatInputBarLayer,
    private val model: InputBarVModel,
) : FlowCollector<ImageSugConfig?> {
    override suspend fun emit(value: ImageSugConfig?) {
        layer.uploadPanel.setSugConfig(value)
        // A null config still reaches the panel but triggers no event.
        if (value != null) {
            // Both values are read at emission time, not captured earlier.
            val requestId = model.imageSugVModel.uiState().value.requestId
            val sugFrom = model.imageSugVModel.uiState().value.sugFrom
            model.sendEvent(
                InputBarAction.OnShowImageSug(
                    reqId = requestId,
                    sugFrom = sugFrom,
                    config = value,
                )
            )
        }
    }
}
