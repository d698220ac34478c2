package com.alrivik.chat.input

import com.alrivik.chat.qk_export.MoreInputType

/**
 * Notices the input bar view gives its view model about what it just showed (for exposure stats).
 */
sealed interface InputBarEvent {
    /**
     * The upload panel became visible; type is the input type of the files it shows.
     */
    data class UploadShown(val type: MoreInputType?) : InputBarEvent

    /**
     * The multimodal (more input) panel was opened.
     */
    data object MultimodalShown : InputBarEvent
}
