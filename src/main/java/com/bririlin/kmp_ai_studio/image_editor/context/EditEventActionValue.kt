/*
 * Event payload carrying one action string, empty by default.
 */
package com.bririlin.kmp_ai_studio.image_editor.context

data class EditEventActionValue(
    val action: String = "",
) : EditEventBaseValue()
