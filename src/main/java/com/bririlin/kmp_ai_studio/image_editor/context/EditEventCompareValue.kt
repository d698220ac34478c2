/*
 * Event payload with an image key, a compare type and a callback that does nothing by default.
 */
package com.bririlin.kmp_ai_studio.image_editor.context

data class EditEventCompareValue(
    val imageKey: String = "",
    val compareType: String = "",
    val callback: () -> Unit = {},
) : EditEventBaseValue()
