/*
 * Removes one text's data, action, mapping and render, and clears the selection.
 */
package com.brarelor.panel.text

internal suspend fun TextPanelViewModel.deleteTextWithId(textId: String) {
    // Blank ids leave all state untouched.
    if (textId.isBlank()) return
    removeTextIdToData(textId)
    removeTextIdToAction(textId)
    setSelectTextId("")
    removeTextIdMapping(textId)
    textRenderOp.removeText(textId)
}
