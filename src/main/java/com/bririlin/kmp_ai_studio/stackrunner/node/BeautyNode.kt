/*
 * Applies a beauty effect to the editor's shared renderer. The JSON params are decoded into a
 * BeautyLayer, its render data is turned into effect nodes, and those are applied through the
 * render delegate that AsEditorManager holds at call time. Nothing is read from the ImageContext.
 */
package com.bririlin.kmp_ai_studio.stackrunner.node

import app.config2.ServiceLazyHolder
import app.imageprocess.ImageContext
import app.imageprocess.ImageResult
import app.render.layers.BeautyLayer
import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager
import com.bririlin.kmp_ai_studio.stackrunner.framework.BaseNodeImpl
import effect.RenderConvertHelper.toEffectNodes
import kotlinx.serialization.json.JsonObject as CmsDataConfig

class BeautyNode (
    nodeId: String,
    nodeName: String
) : BaseNodeImpl<CmsDataConfig>(
    nodeType = "beauty",
    nodeId = nodeId,
    nodeName = nodeName,
    description = "应用人像美颜效果，包括磨皮、美白、瘦脸等"
){
    /**
     * Every input is accepted here, so malformed params show up only when doExecute decodes them.
     */
    override fun validate(params:CmsDataConfig): Boolean {
        return true
    }

    override suspend fun doExecute(imageContext: ImageContext, params:CmsDataConfig): ImageResult {
        val beautyLayer = ServiceLazyHolder.primaryStore.decodeFromJsonElement(BeautyLayer.serializer(),params)
        val effect = beautyLayer.renderData.toEffectNodes()

        val delegate = AsEditorManager.renderDelegate
        EffectNode.applyEffect(effect,delegate)
        // The output image is empty because the effect goes to the shared render delegate, not to
        // a new file.
        return ImageResult.Success(
            outputImage = "",
            metadata = mapOf("beauty_type" to "beautyTyp")
        )
    }

}
