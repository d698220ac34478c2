/*
 * Handles an undo: it syncs historyStack first, then applies the history together with the record
 * being undone, which may be null.
 */
package com.brarelor.panel.resource

import app.aistudio.history.HistoryLayerRecord
import app.aistudio.history.HistoryProvider
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerItem

suspend fun FlatResourceViewModel<DraftLayerItem>.onHistoryUndo(history: HistoryProvider<HistoryLayerRecord>, undoRecord: HistoryLayerRecord?){
    syncHistoryStack(historyStack)
    applyHistoryRecord(history, undoRecord)
}
