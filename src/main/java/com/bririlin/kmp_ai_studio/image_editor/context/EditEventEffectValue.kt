/*
 * Event payload that wraps one effect node, which has no default.
 */
package com.bririlin.kmp_ai_studio.image_editor.context

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper

data class EditEventEffectValue(
    val effectNode: NodeWrapper,
) : EditEventBaseValue()
