/*
 * Selects the event's text id; a non-TextEditBase event throws ClassCastException.
 */
package com.brarelor.panel.text

import com.bririlin.kmp_ai_studio.image_editor.context.TextEditBase

internal suspend fun TextPanelViewModel.handleSelectText(event: Any) {
    setSelectTextId((event as TextEditBase).textId)
}
