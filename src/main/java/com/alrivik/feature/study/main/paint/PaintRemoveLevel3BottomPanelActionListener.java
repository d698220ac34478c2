/*
 * Turns the level-3 bottom panel's button callbacks into signals on the paint view model plus
 * statistics reports. Close posts an undo signal and confirm posts an export signal. Yes and no
 * read the hint flag and the automatic tab value to choose which signal, selection reset and
 * report apply. The no path also moves the tab from AUTOMATIC back to MANUAL.
 */
package com.alrivik.feature.study.main.paint;

import android.util.Pair;

import com.alrivik.feature.study.edit.view.Level3BottomPanel;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;

import app.eraser.stats.EraserStatHelper;

class PaintRemoveLevel3BottomPanelActionListener implements Level3BottomPanel.BottomPanelCallback {
    final PaintRemoveLevel3BottomPanel panel;

    PaintRemoveLevel3BottomPanelActionListener(PaintRemoveLevel3BottomPanel paintRemoveLevel3BottomPanel) {
        this.panel = paintRemoveLevel3BottomPanel;
    }

    @Override
    public void onCloseClick() {
        PaintRemoveLevel3BottomPanel.getViewModel(this.panel).getUndoSignal().post(null);
    }

    @Override
    public void onYesClick() {
        PaintRemoveLevel3BottomPanel paintRemoveLevel3BottomPanel = this.panel;
        // The yes click does nothing unless the hint flag is exactly TRUE; null or FALSE skips
        // both the clear signal and the reports.
        if (PaintRemoveLevel3BottomPanel.getViewModel(paintRemoveLevel3BottomPanel).getHintLiveData().getValue() == Boolean.TRUE) {
            // Clear is posted before any report; on the automatic tab the click is reported as a
            // "confirm" auto-eraser button click instead of an eraser apply.
            PaintRemoveLevel3BottomPanel.getViewModel(paintRemoveLevel3BottomPanel).getClearSignal().post(null);
            if (PaintRemoveLevel3BottomPanel.getViewModel(paintRemoveLevel3BottomPanel).getAutomaticTabLiveData().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
                EraserStatHelper.reportAutoEraserButtonClick(PaintRemoveLevel3BottomPanel.getRemoveParams(paintRemoveLevel3BottomPanel), PaintRemoveLevel3BottomPanel.getViewModel(paintRemoveLevel3BottomPanel).getSelectedTool(), "confirm");
                return;
            }
            EraserStatHelper.reportEraserApply(PaintRemoveLevel3BottomPanel.getRemoveParams(paintRemoveLevel3BottomPanel), PaintRemoveLevel3BottomPanel.getViewModel(paintRemoveLevel3BottomPanel).getSelectedTool(), PaintRemoveLevel3BottomPanel.getViewModel(paintRemoveLevel3BottomPanel).getLastResultName());
        }
    }

    @Override
    public void onConfirmClick() {
        PaintRemoveLevel3BottomPanel.getViewModel(this.panel).getExportSignal().post(null);
    }

    @Override
    public void onNoClick() {
        PaintRemoveLevel3BottomPanel paintRemoveLevel3BottomPanel = this.panel;
        // Cutout is posted first, on every tab.
        PaintRemoveLevel3BottomPanel.getViewModel(paintRemoveLevel3BottomPanel).getCutoutSignal().post(null);
        if (PaintRemoveLevel3BottomPanel.getViewModel(paintRemoveLevel3BottomPanel).getAutomaticTabLiveData().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
            // On the automatic tab the selection pair is reset to (FALSE, FALSE), so nothing is
            // marked as all selected.
            PaintRemoveLevel3BottomPanel.getViewModel(paintRemoveLevel3BottomPanel).getSelectionPairLiveData().setValue(new Pair(Boolean.FALSE, Boolean.FALSE));
        }
        if (PaintRemoveLevel3BottomPanel.getViewModel(paintRemoveLevel3BottomPanel).getAutomaticTabLiveData().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
            EraserStatHelper.reportAutoEraserButtonClick(PaintRemoveLevel3BottomPanel.getRemoveParams(paintRemoveLevel3BottomPanel), PaintRemoveLevel3BottomPanel.getViewModel(paintRemoveLevel3BottomPanel).getSelectedTool(), "cancel");
        } else {
            // This branch runs only when the tab was just read as not AUTOMATIC, so the last
            // argument evaluates to false here.
            EraserStatHelper.reportEraserCancel(PaintRemoveLevel3BottomPanel.getRemoveParams(paintRemoveLevel3BottomPanel), PaintRemoveLevel3BottomPanel.getViewModel(paintRemoveLevel3BottomPanel).getSelectedTool(), PaintRemoveLevel3BottomPanel.getViewModel(paintRemoveLevel3BottomPanel).getAutomaticTabLiveData().getValue() == PaintViewModel.CheckedTab.AUTOMATIC);
        }
        // The switch to MANUAL comes last, after the report, so the branch above still sees the
        // automatic tab.
        if (PaintRemoveLevel3BottomPanel.getViewModel(paintRemoveLevel3BottomPanel).getAutomaticTabLiveData().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
            PaintRemoveLevel3BottomPanel.getViewModel(paintRemoveLevel3BottomPanel).getAutomaticTabLiveData().setValue(PaintViewModel.CheckedTab.MANUAL);
        }
    }
}
