/*
 * Handles a click on the bottom tab. It always emits the cutout signal. When the automatic tab is
 * checked, it also clears the selection pair, reports an automatic-eraser cancel and switches the
 * tab to MANUAL. Otherwise it reports an eraser cancel.
 */
package com.alrivik.feature.study.main.paint.widget;

import android.util.Pair;
import android.view.View;

import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;

import app.eraser.stats.EraserStatHelper;
import click.SafeClickListener;

class PaintBottomTabClick extends SafeClickListener {

    final PaintBottomLayout bottomLayout;

    PaintBottomTabClick(PaintBottomLayout layout) {
        bottomLayout = layout;
    }

    @Override
    protected void onSafeClick(View v) {
        PaintBottomLayout.getViewModel(bottomLayout).getCutoutSignal().emit(null);
        if (PaintBottomLayout.getViewModel(bottomLayout).getAutomaticTabLiveData().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
            // Both flags set to false, which the select-all observer shows as the select-all
            // label.
            PaintBottomLayout.getViewModel(bottomLayout).getSelectionPairLiveData().setValue(new Pair<>(false, false));
        }
        // The tab still reads as AUTOMATIC here because it is switched only at the end; moving
        // that switch earlier would send every click down the eraser-cancel branch.
        if (PaintBottomLayout.getViewModel(bottomLayout).getAutomaticTabLiveData().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
            EraserStatHelper.reportAutoEraserButtonClick(PaintBottomLayout.getPaintListener(bottomLayout), PaintBottomLayout.getViewModel(bottomLayout).getSelectedTool(), "cancel");
        } else {
            // The third argument repeats the AUTOMATIC test that this else branch has just found
            // false.
            EraserStatHelper.reportEraserCancel(PaintBottomLayout.getPaintListener(bottomLayout), PaintBottomLayout.getViewModel(bottomLayout).getSelectedTool(), PaintBottomLayout.getViewModel(bottomLayout).getAutomaticTabLiveData().getValue() == PaintViewModel.CheckedTab.AUTOMATIC);
        }
        if (PaintBottomLayout.getViewModel(bottomLayout).getAutomaticTabLiveData().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
            PaintBottomLayout.getViewModel(bottomLayout).getAutomaticTabLiveData().setValue(PaintViewModel.CheckedTab.MANUAL);
        }
    }
}
