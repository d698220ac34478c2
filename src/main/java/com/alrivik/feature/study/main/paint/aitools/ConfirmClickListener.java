/*
 * Handles the confirm button: posts the view model's clear signal, then reports a "confirm" result
 * mode button click for the owner's tool info.
 */
package com.alrivik.feature.study.main.paint.aitools;

import android.view.View;

import click.SafeClickListener;
import app.eraser.stats.EraserStatHelper;

class ConfirmClickListener extends SafeClickListener {

    final AIToolsPaintBottomLayout owner;

    ConfirmClickListener(AIToolsPaintBottomLayout receiver) {
        this.owner = receiver;
    }

    @Override
    protected void onSafeClick(View v) {
        AIToolsPaintBottomLayout.getViewModel(owner).getClearSignal().post(null);

        EraserStatHelper.reportResultModeButtonClick(AIToolsPaintBottomLayout.getToolInfo(owner), "confirm");
    }
}
