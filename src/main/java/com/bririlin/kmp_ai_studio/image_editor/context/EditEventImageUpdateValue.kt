/*
 * Pairs an untyped bitmap and listener, both null by default, and extends no base class.
 */
package com.bririlin.kmp_ai_studio.image_editor.context

data class EditEventImageUpdateValue(
    val bitmap: Any? = null,
    val listener: Any? = null,
)
