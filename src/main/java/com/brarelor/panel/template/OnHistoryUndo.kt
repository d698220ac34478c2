/*
 * After an undo, re-renders the draft history with the undone record. It then reselects the node
 * whose key equals the current record's template key, if one matches.
 */
package com.brarelor.panel.template

import app.aistudio.history.HistoryProvider
import app.aistudio.history.HistoryTemplateRecord

internal suspend fun TemplateFlatViewModel.onHistoryUndo(
    undoRecord: HistoryTemplateRecord?,
    history: HistoryProvider<HistoryTemplateRecord>
) {
    renderCurrentHistory(draftHistory, undoRecord)
    nodeWrappers.firstOrNull { it.nodeWrapper.key == history.current?.templateNodeKey }?.let {
        selectNode(it, false)
    }
}
