package com.bririlin.kmp_ai_studio.image_editor.context

import editor.config.EditorPanelConfig

/**
 * Shared base for editor event payloads; panel and panelId stay mutable so they can be filled in
 * after construction.
 */
open class EditEventBaseValue(
    var panel: EditorPanelConfig? = null,
    var panelId: String = "",
    val currentEditImageKey: String = "",
    val scale: Float = 0f,
    val enabled: Boolean = true,
    // Whether the receiver shows its loading view for this event (an image-merged event sends false).
    val showLoading: Boolean = true,
)
