/*
 * On each click that gets through, emits on the export signal of the bottom layout's view model;
 * the value is null, so only the event itself is passed on.
 */
package com.alrivik.feature.study.main.paint.widget;

import android.view.View;

import click.SafeClickListener;

class PaintBottomResetClick extends SafeClickListener {

    final PaintBottomLayout bottomLayout;

    PaintBottomResetClick(PaintBottomLayout layout) {
        bottomLayout = layout;
    }

    @Override
    protected void onSafeClick(View it) {
        PaintBottomLayout.getViewModel(bottomLayout).getExportSignal().emit(null);
    }
}
