package converter

import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import effect.RenderConvertHelper.toEffectNodes
import render.data.RenderDataV2.IntensityRenderData.EffectRenderData

/**
 * Turns a layer's stored render data into the effect list the renderer applies.
 */
object RenderListConverter {

    /**
     * A color layer's adjustments become effect nodes under the same rules as any effect list:
     * one entry per optId, mutex tabs keep their last item, one node per resource.
     */
    fun convertColorLayer(adjustments: List<EffectRenderData>): List<EffectNode> =
        adjustments.toEffectNodes()
}
