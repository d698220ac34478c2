/*
 * Redraw event payload whose prompt is mutable and starts empty.
 */
package com.bririlin.kmp_ai_studio.image_editor.context

data class EditEventRedrawValue(
    var prompt: String = "",
) : EditEventBaseValue()
