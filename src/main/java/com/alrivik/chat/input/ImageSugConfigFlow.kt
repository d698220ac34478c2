/*
 * Exposes a stream of image-suggestion states as a stream of their configs; each collect starts a
 * new collection of the source.
 */
package com.alrivik.chat.input

import com.alrivik.chat.config.ImageSugConfig
import com.alrivik.chat.input.imgsug.ImageSugState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ImageSugConfigFlow(private val source: Flow<ImageSugState>) : Flow<ImageSugConfig?> {
    override suspend fun collect(collector: FlowCollector<ImageSugConfig?>) {
        source.collect(ImageSugConfigCollector(collector))
    }
}
