/*
 * Base for text edits: a textId and a nullable TextNode, which is a new node by default.
 */
package com.bririlin.kmp_ai_studio.image_editor.context

import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode

open class TextEditBase(
    var textId: String = "",
    var textNode: TextNode? = TextNode()
)
