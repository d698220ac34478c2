/*
 * Handles a redo: it syncs historyStack, then applies the history with no record, while undo
 * passes its record.
 */
package com.brarelor.panel.resource

import app.aistudio.history.HistoryLayerRecord
import app.aistudio.history.HistoryProvider
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerItem

suspend fun FlatResourceViewModel<DraftLayerItem>.onHistoryRedo(history: HistoryProvider<HistoryLayerRecord>){
    syncHistoryStack(historyStack)
    applyHistoryRecord(history, null)
}
