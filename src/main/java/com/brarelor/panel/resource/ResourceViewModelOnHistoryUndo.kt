/*
 * On undo, re-renders from getHistory(), then restores selection on the main dispatcher from the
 * undone record passed in, where redo reads history.current instead.
 */
package com.brarelor.panel.resource

import app.aistudio.history.HistoryLayerRecord
import app.aistudio.history.HistoryProvider
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ResourceViewModel<DraftLayerItem>.onHistoryUndo(
    history: HistoryProvider<HistoryLayerRecord>,
    undoRecord: HistoryLayerRecord
) {
    runRenderByHistory(getHistory())
    withContext(Dispatchers.Main) {
        restoreSelectStatusFromUndoRedo(history, undoRecord)
    }
}
