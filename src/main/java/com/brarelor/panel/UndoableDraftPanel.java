/*
 * A history-controlled panel over layer records. Its helper reports true when canUndo or canRedo
 * is true, and skips canRedo when canUndo already returns true.
 */
package com.brarelor.panel;

import app.aistudio.history.HistoryLayerRecord;

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer;

import org.jetbrains.annotations.NotNull;

public interface UndoableDraftPanel<T extends DraftLayer.DraftLayerItem> extends HistoryControl<HistoryLayerRecord> {
    public static final class UndoableDraftHelpers {
        public static <T extends DraftLayer.DraftLayerItem> boolean canUndoOrRedo(@NotNull UndoableDraftPanel<T> panel) {
            return panel.canUndo() || panel.canRedo();
        }
    }
}
