/*
 * Reports a select-all or deselect-all click to statistics; the select-all click listener runs it
 * through ThreadManager. wasAllSelected holds the state before the click: true means the click
 * cleared the selection, so the deselect report is sent.
 */
package com.alrivik.feature.study.main.paint;

import app.eraser.stats.EraserStatHelper;

public final class PaintRemoveLevel3BottomPanelApplyRunnable implements Runnable {
    public final PaintRemoveLevel3BottomPanelSelectAllClickListener listener;
    /**
     * Captured by the click listener before it flips the selection pair, so it keeps the old
     * value.
     */
    public final boolean wasAllSelected;

    public PaintRemoveLevel3BottomPanelApplyRunnable(PaintRemoveLevel3BottomPanelSelectAllClickListener paintRemoveLevel3BottomPanelSelectAllClickListener, boolean wasAllSelected) {
        this.listener = paintRemoveLevel3BottomPanelSelectAllClickListener;
        this.wasAllSelected = wasAllSelected;
    }

    @Override
    public final void run() {
        PaintRemoveLevel3BottomPanel paintRemoveLevel3BottomPanel = this.listener.panel;
        if (this.wasAllSelected) {
            EraserStatHelper.reportAutoDeselectAllClick(PaintRemoveLevel3BottomPanel.getRemoveParams(paintRemoveLevel3BottomPanel), PaintRemoveLevel3BottomPanel.getViewModel(paintRemoveLevel3BottomPanel).getSelectedTool());
            return;
        }
        EraserStatHelper.reportAutoSelectAllClick(PaintRemoveLevel3BottomPanel.getRemoveParams(paintRemoveLevel3BottomPanel), PaintRemoveLevel3BottomPanel.getViewModel(paintRemoveLevel3BottomPanel).getSelectedTool());
    }
}
