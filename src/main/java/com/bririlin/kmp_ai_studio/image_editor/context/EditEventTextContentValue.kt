/*
 * Text content for a text edit; it extends TextEditBase, not EditEventBaseValue.
 */
package com.bririlin.kmp_ai_studio.image_editor.context

data class EditEventTextContentValue(
    var content: String = "",
) : TextEditBase()
