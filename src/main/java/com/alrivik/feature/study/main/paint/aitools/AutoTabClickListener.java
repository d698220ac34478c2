/*
 * Switches the bottom bar to the automatic tab and reports the "auto" mode click; setValue runs on
 * the main thread, where click callbacks are delivered.
 */
package com.alrivik.feature.study.main.paint.aitools;

import android.view.View;

import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;

import click.SafeClickListener;
import app.eraser.stats.EraserStatHelper;

class AutoTabClickListener extends SafeClickListener {

    final AIToolsPaintBottomLayout owner;

    AutoTabClickListener(AIToolsPaintBottomLayout receiver) {
        this.owner = receiver;
    }

    @Override
    public void onSafeClick(View v) {
        // setValue notifies active observers before the stat call below.
        AIToolsPaintBottomLayout.getViewModel(owner).getManualTabLiveData().setValue(PaintViewModel.CheckedTab.AUTOMATIC);

        EraserStatHelper.reportResultModeClick(AIToolsPaintBottomLayout.getToolInfo(owner), "auto");
    }
}
