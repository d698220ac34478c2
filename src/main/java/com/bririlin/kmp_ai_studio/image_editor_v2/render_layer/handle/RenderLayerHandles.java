/*
 * Empty deprecated class; its deprecation message points to StackRunner and Layer operations.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.handle;

@kotlin.Deprecated(message = "原子化能力下沉到StackRunner和Layer的操作里面了")
public final class RenderLayerHandles {
}
