package com.brarelor.panel.template

import app.functions.BooleanCallback
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData

/**
 * The work TemplateOperation queues for the canvas, tagged with the operation version it was queued for
 * (actions of an older version are skipped).
 */
sealed class CanvasAction {
    abstract val optVersion: Int

    /** Render the given draft on the canvas, or clear it; the callback runs when done. */
    data class RenderConfig(
        override val optVersion: Int,
        val draftData: DraftData?,
        val clear: Boolean,
        val addHistoryCallBack: () -> Unit,
    ) : CanvasAction()

    /** Replace the canvas image by the one at path; the callback gets what the canvas reports back. */
    data class UpdateCanvasImage(
        override val optVersion: Int,
        val path: String?,
        val addHistoryCallBack: BooleanCallback<String, Unit>,
    ) : CanvasAction()
}
