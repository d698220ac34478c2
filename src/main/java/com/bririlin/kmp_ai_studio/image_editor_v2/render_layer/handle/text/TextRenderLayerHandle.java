/*
 * Empty deprecated handle binding the simple base to text render data and TextNode; its
 * deprecation message points to StackRunner and Layer operations.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.handle.text;

import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode;
import com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.handle.abs.SimpleRenderLayerHandle;

import render.data.RenderDataV2;

@kotlin.Deprecated(message = "原子化能力下沉到StackRunner和Layer的操作里面了")
public final class TextRenderLayerHandle extends SimpleRenderLayerHandle<RenderDataV2.TextRenderData, TextNode> {
}
