package com.bririlin.kmp_ai_studio.image_editor.history.v3

import com.bririlin.kmp_ai_studio.image_editor.render.RenderData
import com.bririlin.kmp_ai_studio.image_editor.render.RenderDataWrapper
import com.bririlin.kmp_ai_studio.image_editor.render.TextRenderDataWrapper
import kotlinx.serialization.Serializable

/**
 * One edit step of the image editor history: the base image, or the renders one panel applied
 * or cleared. [panelId] names the panel that made the change.
 */
@Serializable
sealed class Change {

    /** The image the history starts from. */
    @Serializable
    data class BaseImage(val path: String) : Change()

    /** Beauty effect renders of one tab. */
    @Serializable
    data class Beauty(val nodes: RenderDataWrapper, val panelId: String = "") : Change()

    /** Filter renders of one tab. */
    @Serializable
    data class Filter(val nodes: RenderDataWrapper, val panelId: String = "") : Change()

    /** One mosaic render. */
    @Serializable
    data class Mosaic(val node: RenderData.MosaicNodeData, val panelId: String = "") : Change()

    /** Renders of one type taken off the image. */
    @Serializable
    data class Clear(val node: ClearInfo, val panelId: String = "") : Change()

    /** The text layers, in list order. */
    @Serializable
    data class Text(val texts: List<TextRenderDataWrapper>, val panelId: String = "") : Change()
}
