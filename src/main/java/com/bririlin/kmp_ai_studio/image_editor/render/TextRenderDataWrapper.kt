/*
 * Turns serialized text-editing state into a TextNode for rendering, placing locally chosen
 * effect, shape and font resources over a base node. Both build paths resolve resources the same
 * way: one starts from the configured per-node defaults, the other from TextData alone. A shape
 * supplies fallback effect and font paths, and an effect without a shape falls back to the
 * session's default font.
 */
package com.bririlin.kmp_ai_studio.image_editor.render

import app.logging2.AppLogger
import app.logging2.Logger2
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextData
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import editor.config.TextDefValues
import kotlinx.serialization.Serializable

@Serializable
data class TextRenderDataWrapper(
    val textData: TextData = TextData(),
    val currentNodeTabID: String? = null,
    val currentNodeID: String? = null,
    //本地资源覆盖
    val effect: RenderData.RenderTextData.TextNodeEffectData? = null,
    val shape: RenderData.RenderTextData.TextNodeShapeData? = null,
    val font: RenderData.RenderTextData.TextNodeFontData? = null,
) {
    /**
     * Keeps the node if it already has a non-blank font path; otherwise copies it with the session
     * default, which stays null when no session or resource manager exists.
     */
    private fun TextNode.checkDefFont(): TextNode {
        return if (this.fontPath?.isNotBlank() == true) {
            this
        } else {
            val fontPath = EditorSession.getInstance()?.resourceManager?.getDefaultFontPath()
            this.copy(fontPath = fontPath)
        }
    }

    /**
     * Chooses whether TextData is applied onto configured defaults or converted on its own.
     */
    fun buildTextNode(enableDefValue:Boolean): TextNode {
        return if (enableDefValue) {
            buildTextNodeDef()
        } else {
            buildTextNode()
        }
    }

    fun buildTextNodeDef(): TextNode {
        // With no current node, only the wildcard "*" entries can match.
        val nodeID = currentNodeID ?: "*"//获取不到默认 *
        // Lookup order: current config entry for this node, then the current wildcard, then the
        // built-in wildcard, then the first built-in item; first() throws if the built-in list is
        // empty.
        val textNode = textData.applyToNode(
            TextDefValues.current().items.find { it.matchKey == nodeID }?.toTextNode()
                ?: TextDefValues.current().items.find { it.matchKey == "*" }?.toTextNode()
                ?: TextDefValues.builtIn().items.find { it.matchKey == "*" }?.toTextNode()
                ?: TextDefValues.builtIn().items.first().toTextNode()
        )
        // An explicitly chosen effect always wins; a shape only fills in a missing effect.
        val effectPath = if (shape != null) {
            effect?.localResourcePath ?: shape.defEffectPath
        } else {
            effect?.localResourcePath
        }
        val shapePath = shape?.localResourcePath
        // Example: shape set and font null gives shape.defFontPath; shape null, effect set and
        // font null gives the session default font.
        val fontPath = if (shape != null) {
            //字体是否有shape默认字体
            font?.localResourcePath ?: shape.defFontPath
        } else {
            if (effect != null) {
                //字体要使用默认字体
                font?.localResourcePath ?: EditorSession.getInstance()?.resourceManager?.getDefaultFontPath()
            } else {
                //字体不受影响
                font?.localResourcePath
            }
        }
        // Null resolved paths overwrite and clear any paths the base node carried.
        return textNode.copy(
            fontPath = fontPath,
            effectPath = effectPath,
            shapePath = shapePath
        ).also {
            Logger2.d(AppLogger, "RenderHandle", "buildTextNode: $it")
        }
    }

    fun buildTextNode(): TextNode {
        // No configured defaults are consulted; only TextData shapes the base node.
        val textNode = textData.toNode()
        val effectPath = if (shape != null) {
            effect?.localResourcePath ?: shape.defEffectPath
        } else {
            effect?.localResourcePath
        }
        val shapePath = shape?.localResourcePath
        val fontPath = if (shape != null) {
            //字体是否有shape默认字体
            font?.localResourcePath ?: shape.defFontPath
        } else {
            if (effect != null) {
                //字体要使用默认字体
                font?.localResourcePath ?: EditorSession.getInstance()?.resourceManager?.getDefaultFontPath()
            } else {
                //字体不受影响
                font?.localResourcePath
            }
        }
        return textNode.copy(
            fontPath = fontPath,
            effectPath = effectPath,
            shapePath = shapePath
        ).also {
            Logger2.d(AppLogger, "RenderHandle", "buildTextNode: $it")
        }
    }
}
