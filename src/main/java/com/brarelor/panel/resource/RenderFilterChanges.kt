/*
 * Sends the history's pending changes to the render handler as filter changes.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory

private suspend fun renderFilterChanges(
    model: OldResourceViewModel,
    history: EditHistory
) {
    val changes = history.getPendingChanges()
    model.editorContext.renderHandler.renderFilterChanges(changes)
}
