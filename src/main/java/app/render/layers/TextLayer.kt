/*
 * Holds a serializable text layer with three nullable node-wrapper keys and required text render
 * data. toDraftLayer wraps the layer's own JSON encoding in a DraftLayer of type "text" that is
 * marked as applied.
 */
package app.render.layers

import app.config2.ServiceLazyHolder
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.jsonObject
import render.data.RenderDataV2 as RenderData2

@Serializable
data class TextLayer(
    // Key of ShapeNodeWrapper
    val shapeNodeWrapperKey: String?,
    // Key of FontNodeWrapper
    val fontNodeWrapperKey: String?,
    // Key of EffectNodeWrapper
    val effectNodeWrapperKey: String?,
    // Render data for TextLayer
    val renderData: RenderData2.TextRenderData,
) : DraftLayer.DraftLayerItem {
    /**
     * Each call stamps a fresh createTime, so two conversions of the same layer differ in that
     * field.
     */
    override fun toDraftLayer(): DraftLayer = DraftLayer(
        type = "text",
        apply = true,
        createTime = System.currentTimeMillis().toString(),
        params = ServiceLazyHolder.dartSerialHolderSqlite.encodeToJsonElement(serializer(), this).jsonObject
    )
}
