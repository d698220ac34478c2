/*
 * Forwards just the suggestion config of each image-suggestion state to the downstream collector,
 * which may receive null.
 */
package com.alrivik.chat.input

import com.alrivik.chat.config.ImageSugConfig
import com.alrivik.chat.input.imgsug.ImageSugState
import kotlinx.coroutines.flow.FlowCollector

class ImageSugConfigCollector(private val downstream: FlowCollector<ImageSugConfig?>) :
    FlowCollector<ImageSugState> {
    override suspend fun emit(value: ImageSugState) {
        downstream.emit(value.sugConfig)
    }
}
