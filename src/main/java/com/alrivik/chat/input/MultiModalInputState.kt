/*
 * Holds the multimodal input configuration, defaulting to a new MultimodalInputConfig.
 */
package com.alrivik.chat.input

import com.alrivik.chat.input.multimodal.MultimodalInputConfig

data class MultiModalInputState(
    val config: MultimodalInputConfig = MultimodalInputConfig(),
)
