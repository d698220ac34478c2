/*
 * Runnable that sends the select-all statistic for one click. selectAll holds the state from
 * before the click, so true means the user has just deselected everything and false means they
 * selected everything.
 */
package com.alrivik.feature.study.main.paint.widget;

import app.eraser.stats.EraserStatHelper;

public final class PaintBottomToggleTask implements Runnable {
    public final PaintBottomSelectAllClick click;
    public final boolean selectAll;

    public PaintBottomToggleTask(PaintBottomSelectAllClick paintBottomSelectAllClick, boolean selectAll) {
        this.click = paintBottomSelectAllClick;
        this.selectAll = selectAll;
    }

    @Override
    public final void run() {
        PaintBottomSelectAllClick paintBottomSelectAllClick = this.click;
        boolean selectAll = this.selectAll;
        // The layout and view model are reached through the click's bottomLayout at the moment the
        // task runs.
        if (selectAll) {
            EraserStatHelper.reportAutoDeselectAllClick(PaintBottomLayout.getPaintListener(paintBottomSelectAllClick.bottomLayout), PaintBottomLayout.getViewModel(paintBottomSelectAllClick.bottomLayout).getSelectedTool());
        } else {
            EraserStatHelper.reportAutoSelectAllClick(PaintBottomLayout.getPaintListener(paintBottomSelectAllClick.bottomLayout), PaintBottomLayout.getViewModel(paintBottomSelectAllClick.bottomLayout).getSelectedTool());
        }
    }
}
