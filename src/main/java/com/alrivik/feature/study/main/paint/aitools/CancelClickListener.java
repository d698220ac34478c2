/*
 * Handles the cancel button: posts the view model's cutout signal, then reports a "cancel" result
 * mode button click for the owner's tool info.
 */
package com.alrivik.feature.study.main.paint.aitools;

import android.view.View;

import click.SafeClickListener;
import app.eraser.stats.EraserStatHelper;

class CancelClickListener extends SafeClickListener {

    final AIToolsPaintBottomLayout owner;

    CancelClickListener(AIToolsPaintBottomLayout receiver) {
        this.owner = receiver;
    }

    @Override
    protected void onSafeClick(View v) {
        AIToolsPaintBottomLayout.getViewModel(owner).getCutoutSignal().post(null);

        EraserStatHelper.reportResultModeButtonClick(AIToolsPaintBottomLayout.getToolInfo(owner), "cancel");

    }
}
