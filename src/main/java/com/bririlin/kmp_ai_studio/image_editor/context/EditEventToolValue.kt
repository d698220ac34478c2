/*
 * Carries a chosen tool's type and value as strings, both empty by default.
 */
package com.bririlin.kmp_ai_studio.image_editor.context

data class EditEventToolValue(
    var toolType: String = "",
    var toolValue: String = ""
) : EditEventBaseValue()
