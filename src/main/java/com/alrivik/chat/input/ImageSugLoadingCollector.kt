/*
 * Passes on only the loading flag of each image-suggestion state, so downstream gets one Boolean
 * per state.
 */
package com.alrivik.chat.input

import com.alrivik.chat.input.imgsug.ImageSugState
import kotlinx.coroutines.flow.FlowCollector

class ImageSugLoadingCollector(private val downstream: FlowCollector<Boolean>) :
    FlowCollector<ImageSugState> {
    override suspend fun emit(value: ImageSugState) {
        downstream.emit(value.loading)
    }
}
