/*
 * Error event payload holding a code and a message, both empty by default.
 */
package com.bririlin.kmp_ai_studio.image_editor.context

data class EditEventErrorValue(
    val code: String = "",
    val message: String = "",
) : EditEventBaseValue()
