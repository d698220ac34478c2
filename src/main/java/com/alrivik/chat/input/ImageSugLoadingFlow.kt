/*
 * Maps image-suggestion states to their loading flags; every collect wraps the caller's collector
 * and collects the source afresh.
 */
package com.alrivik.chat.input

import com.alrivik.chat.input.imgsug.ImageSugState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ImageSugLoadingFlow(private val source: Flow<ImageSugState>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(ImageSugLoadingCollector(collector))
    }
}
