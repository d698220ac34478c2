/*
 * Builds a new text layer from an existing one by applying a chosen node's resource as its font,
 * effect or shape. The node type picks which render-data reference is replaced, and the node's tab
 * picks which of the three stored node keys takes the node's key. Empty font references and shape
 * keys are filled from a configured default.
 */
package com.brarelor.panel.text

import app.functions.BooleanCallback
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp_ai_studio.http.data.NodeType
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import app.render.layers.TextLayer
import render.data.RenderDataV2.TextRenderData
import image.result.AsResult

class ApplyNodeFontFunction(val nodeWrapper: NodeWrapper) : BooleanCallback<TextLayer, TextLayer> {
    override fun invoke(it: TextLayer): TextLayer {
        val renderData = it.renderData
        val uiData: NodeWrapper = nodeWrapper
        val result: AsResult<TextRenderData> = try {
            when (uiData.type) {
                NodeType.TEXT_FONT -> AsResult(renderData.copy(fontRefId = uiData.resourceId))
                NodeType.TEXT_EFFECT -> AsResult(renderData.copy(effectRefId = uiData.resourceId))
                NodeType.TEXT_SHAPE -> {
                    // A shape may carry its own font and effect; when the node has no text info or
                    // the ids are null, the layer's current ones are kept.
                    val font = uiData.textInfo?.fontId ?: renderData.fontRefId
                    val effect = uiData.textInfo?.effectId ?: renderData.effectRefId
                    AsResult(renderData.copy(fontRefId = font, effectRefId = effect, shapeRefId = uiData.resourceId))
                }

                else -> AsResult.failureWithMessage("uiData.type is not TEXT_FONT or TEXT_EFFECT or TEXT_SHAPE")
            }
        } catch (e: Throwable) {
            AsResult.fromThrowable(e)
        }
        // When getOrNull yields null, the input layer is returned as is and none of its keys
        // change.
        var data = result.getOrNull() ?: return it
        var shapeNodeWrapperKey = if ("text_bubble" == uiData.tabId) uiData.key
        else it.shapeNodeWrapperKey
        if (shapeNodeWrapperKey == null) {
            shapeNodeWrapperKey = CMSService.getParamConfig("cms_as_text_def_font_key", "xuheiti_7007684112744841260")
                ?: "xuheiti_7007684112744841260"
        }
        val fontNodeWrapperKey = if ("text_fonts" == uiData.tabId) uiData.key
        else it.fontNodeWrapperKey
        val effectNodeWrapperKey = if ("text_flower" == uiData.tabId) uiData.key
        else it.effectNodeWrapperKey
        // Example: a shape node with no text info, applied to a layer whose font id is blank, ends
        // up with the configured default key as its font.
        var fontRefId = if (data.fontRefId.isNullOrBlank()) {
            CMSService.getParamConfig("cms_as_text_def_font_key", "xuheiti_7007684112744841260")
                ?: "xuheiti_7007684112744841260"
        } else {
            data.fontRefId
        }
        data = data.copy(fontRefId = fontRefId)
        return TextLayer(shapeNodeWrapperKey, fontNodeWrapperKey, effectNodeWrapperKey, data)
    }
}
