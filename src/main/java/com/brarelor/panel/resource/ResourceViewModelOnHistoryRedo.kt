/*
 * On redo, re-renders from getHistory(), then restores selection on the main dispatcher from
 * history.current; restoring is skipped when current is null.
 */
package com.brarelor.panel.resource

import app.aistudio.history.HistoryLayerRecord
import app.aistudio.history.HistoryProvider
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ResourceViewModel<DraftLayerItem>.onHistoryRedo(history: HistoryProvider<HistoryLayerRecord>) {
    runRenderByHistory(getHistory())
    withContext(Dispatchers.Main) {
        restoreSelectStatusFromUndoRedo(history, history.current ?: return@withContext)
    }
}
