/*
 * Makes the upload panel's image-suggestion view visible on true and gone on false, so it takes no
 * space then.
 */
package com.alrivik.chat.input

import kotlinx.coroutines.flow.FlowCollector

class ImageSugVisibilityCollector(private val layer: ChatInputBarLayer) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        layer.uploadPanel.imageSugView.visibility = if (value) android.view.View.VISIBLE else android.view.View.GONE
    }
}
