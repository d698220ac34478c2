package com.bririlin.kmp_ai_studio.image_editor.context

/**
 * The retain flag is outside the constructor, so it is ignored by equals and copy.
 */
data class EditEventListener(
    val onEvent: ((String, Any?) -> Unit)? = null,
) {
    // when set, the event center removes this listener after it has handled an event
    var retain: Boolean = false
}
