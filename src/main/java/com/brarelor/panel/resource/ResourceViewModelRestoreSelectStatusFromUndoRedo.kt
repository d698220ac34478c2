/*
 * Brings the panel's tab and node selection in line with an undo/redo history record, and returns
 * at once when there is no primary panel. A third-level node whose tabId differs from the record's
 * is unselected. The second-level tab is switched when its title differs from the record's. The
 * node is then reselected or re-reported. When the record yields neither level, the current nodes
 * are re-emitted and nodeCallback gets null.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import app.aistudio.history.HistoryLayerRecord
import app.aistudio.history.HistoryProvider

internal suspend fun ResourceViewModel<DraftLayer.DraftLayerItem>.restoreSelectStatusFromUndoRedo(
    history: HistoryProvider<HistoryLayerRecord>,
    undoRecord: HistoryLayerRecord
) {
    val resolver = getPrimaryPanel() ?: return

    val (_, undoThird) = resolver.buildSecondary(history, undoRecord)
    val (secondFromUndo, thirdFromUndo) = resolver.buildPrimary(history, undoRecord)

    if (undoThird?.nodeWrapper?.tabId != thirdFromUndo?.nodeWrapper?.tabId && undoThird != null) {
        unselectNode(undoThird)
    }

    val secondTabName = secondaryFlowOf.value?.firstOrNull { it.isSelected }?.uiTab?.title
    val secondTabNameFromUndo = secondFromUndo?.uiTab?.title
    if (secondTabName != secondTabNameFromUndo && secondFromUndo != null) {
        selectSecondLevelUiTab(secondFromUndo)
    }

    if (secondFromUndo != null || thirdFromUndo != null) {
        // Matching tabId and key means the node is already in place, so only the callback fires;
        // otherwise it is selected with node rendering and history options turned off.
        if (undoThird?.nodeWrapper?.tabId == thirdFromUndo?.nodeWrapper?.tabId &&
            undoThird?.nodeWrapper?.key == thirdFromUndo?.nodeWrapper?.key
        ) {
            nodeCallback?.invoke(thirdFromUndo)
        } else if (thirdFromUndo != null) {
            selectThirdLevelNodeWrapper(
                thirdFromUndo,
                isShouldNodeRender = false,
                isShouldNodeOptionHistory = false
            )
        }
    } else {
        val nodes = nodesFlowOf.value
        emitNodes(nodes)
        nodeCallback?.invoke(null)
    }
}
