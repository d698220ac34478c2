/*
 * After a redo, re-renders the draft history with no undo record and reselects the template node
 * matching the current record's key, if any.
 */
package com.brarelor.panel.template

import app.aistudio.history.HistoryProvider
import app.aistudio.history.HistoryTemplateRecord

internal suspend fun TemplateFlatViewModel.onHistoryRedo(history: HistoryProvider<HistoryTemplateRecord>) {
    renderCurrentHistory(draftHistory, null)
    nodeWrappers.firstOrNull { it.nodeWrapper.key == history.current?.templateNodeKey }?.let {
        selectNode(it, false)
    }
}
