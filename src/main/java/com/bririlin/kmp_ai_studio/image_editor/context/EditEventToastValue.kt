/*
 * Carries a toast message string alongside the base event fields.
 */
package com.bririlin.kmp_ai_studio.image_editor.context

data class EditEventToastValue(
    var toast: String = "",
) : EditEventBaseValue()
