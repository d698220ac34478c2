/*
 * Holds a serializable filter layer, a nullable wrapper key plus nullable filter render data, and
 * turns it into a DraftLayer whose params are the layer's own JSON encoding. applyRenderData
 * copies the stored intensity into the matching entry of a NodeWrapper's intensity list, scaled by
 * 100. create returns a copy that keeps the key but swaps the render data, wrapped in an AsResult.
 */
package app.render.layers

import app.config2.ServiceLazyHolder
import com.bririlin.kmp_ai_studio.http.data.EffectIntensityData
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import image.result.AsResult
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.jsonObject
import render.data.RenderDataV2 as RenderData2

@Serializable
data class FilterLayer(
    // Key of NodeWrapper
    private val nodeWrapperKey: String?,
    // Render data for FilterLayer
    val renderData: RenderData2.IntensityRenderData.FilterRenderData?,
) : DraftLayer.DraftLayerItem {
    /**
     * The params object comes from serializing this instance with its own serializer, so the
     * private nodeWrapperKey is stored alongside renderData. createTime is the current epoch
     * millis as text.
     */
    override fun toDraftLayer(): DraftLayer = DraftLayer(
        type = "filter",
        apply = true,
        createTime = System.currentTimeMillis().toString(),
        params = ServiceLazyHolder.dartSerialHolderSqlite.encodeToJsonElement(serializer(), this).jsonObject
    )

    fun applyRenderData(nodeWrapper: NodeWrapper) {
        // Apply rendering data to resource objects
        val effectIntensity = renderData?.let { filterIntensityData ->
            nodeWrapper.intensityList?.firstOrNull {
                // Only the first entry whose key matches is read; effectIntensity stays null if
                // renderData, the list or a match is missing. Example: intensityValue 0.5 with
                // entry max 1 and min 0 gives value 50, max 100, min 0, while defaultValue is
                // copied unscaled.
                it.key == filterIntensityData.intensityKey
            }?.let { nowIntensityData ->
                EffectIntensityData(
                    key = filterIntensityData.intensityKey,
                    value = filterIntensityData.intensityValue * 100,
                    max = nowIntensityData.max * 100,
                    min = nowIntensityData.min * 100,
                    defaultValue = nowIntensityData.defaultValue
                )
            }
        }

        // Replace with new effectIntensity
        nodeWrapper.intensityList?.forEach { nodeIntensityData ->
            if (effectIntensity?.key == nodeIntensityData.key) {
                // Every entry with the matching key is updated, not only the first, and its
                // defaultValue is left unchanged.
                nodeIntensityData.value = effectIntensity.value
                nodeIntensityData.max = effectIntensity.max
                nodeIntensityData.min = effectIntensity.min
            }
        }
    }

    // Copy of this layer with the given render data, failures wrapped in the result
    fun create(
        renderData: RenderData2.IntensityRenderData.FilterRenderData?,
    ): AsResult<FilterLayer> = try {
        AsResult.success(
            FilterLayer(
                nodeWrapperKey = nodeWrapperKey,
                renderData = renderData
            )
        )
    } catch (e: Throwable) {
        AsResult.failure(e)
    }
}
