/*
 * Declares a deprecated effect handle typed over effect render data and EffectNode, adding only an
 * enum that separates beauty effects from color effects.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.handle.effect

import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.handle.abs.SimpleRenderLayerHandle
import render.data.RenderDataV2 as RenderData2

@Deprecated("原子化能力下沉到StackRunner和Layer的操作里面了")
class EffectRenderHandler : SimpleRenderLayerHandle<RenderData2.IntensityRenderData.EffectRenderData, EffectNode>() {

    enum class EffectType {
        Beauty,

        Color,
    }
}
