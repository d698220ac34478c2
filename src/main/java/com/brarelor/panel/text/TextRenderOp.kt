package com.brarelor.panel.text

import app.aistudio.history.HistoryStack
import app.render.layers.TextLayer
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextData
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftHandle
import com.bririlin.kmp_ai_studio.image_editor_v2.history.record.EditorHistoryTextRecord
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager
import render.data.RenderDataV2
import textnode.TextActionState
import java.util.UUID

/**
 * The text panel's operations on its text layers. Each change records a new record of the panel
 * history whose layer list carries it; the history's observer (the view model) then renders the
 * canvas from that record. A text is named by its layer's render id.
 */
class TextRenderOp(
    private val draft: DraftHandle,
    private val history: HistoryStack<EditorHistoryTextRecord<TextActionState>>
) {

    /** The text data a new text starts with (the view model registers the last edited one). */
    var defaultTextData: TextData = TextData()

    /** Adds a text layer with the default text data under a new id and returns it. */
    fun createText(): TextLayer {
        val layer = TextLayer(
            shapeNodeWrapperKey = null,
            fontNodeWrapperKey = null,
            effectNodeWrapperKey = null,
            renderData = RenderDataV2.TextRenderData(renderId = UUID.randomUUID().toString(), textData = defaultTextData)
        )
        history.recordChange(history.current.modifyLayers { AddTextToListAction(layer).invoke(it) })
        return layer
    }

    /** Replaces the text content of the text [textId]. */
    fun updateText(textId: String, textData: TextData) {
        replace(textId) { ApplyTextDataFunction(textData).invoke(it) }
    }

    /** Applies a font, effect or shape node to the text [textId]. */
    fun renderNode(textId: String, nodeWrapper: NodeWrapper) {
        replace(textId) { ApplyNodeFontFunction(nodeWrapper).invoke(it) }
    }

    /** Drops the text [textId]. */
    fun removeText(textId: String) {
        if (textId.isBlank()) return
        history.recordChange(history.current.modifyLayers { layers -> layers.removeAll { it.renderData.renderId == textId } })
    }

    /** Takes every text off the canvas (an empty text list is applied); the layers stay in the history. */
    suspend fun hideAll() {
        TextNode.applyText(emptyList(), AsEditorManager.renderDelegate)
    }

    private fun replace(textId: String, change: (TextLayer) -> TextLayer) {
        if (textId.isBlank()) return
        history.recordChange(history.current.modifyLayers { layers ->
            val index = layers.indexOfFirst { it.renderData.renderId == textId }
            if (index >= 0) {
                layers[index] = change(layers[index])
            }
        })
    }
}
