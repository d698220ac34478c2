/*
 * Switches the bottom bar to the manual tab and reports the "manual" mode click, mirroring the
 * automatic tab listener.
 */
package com.alrivik.feature.study.main.paint.aitools;

import android.view.View;

import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;

import click.SafeClickListener;
import app.eraser.stats.EraserStatHelper;

class ManualTabClickListener extends SafeClickListener {

    final AIToolsPaintBottomLayout owner;

    ManualTabClickListener(AIToolsPaintBottomLayout receiver) {
        this.owner = receiver;
    }

    @Override
    public void onSafeClick(View v) {
        // setValue notifies active observers right away, so they react before the stat is
        // reported.
        AIToolsPaintBottomLayout.getViewModel(owner).getManualTabLiveData().setValue(PaintViewModel.CheckedTab.MANUAL);

        EraserStatHelper.reportResultModeClick(AIToolsPaintBottomLayout.getToolInfo(owner), "manual");
    }
}
