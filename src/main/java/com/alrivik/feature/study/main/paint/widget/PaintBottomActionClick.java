/*
 * SafeClickListener bound to one PaintBottomLayout; each click that gets through is forwarded to
 * the layout's static onConfirmClick with that layout passed in.
 */
package com.alrivik.feature.study.main.paint.widget;

import android.view.View;

import click.SafeClickListener;

class PaintBottomActionClick extends SafeClickListener {

    final PaintBottomLayout bottomLayout;

    PaintBottomActionClick(PaintBottomLayout layout) {
        bottomLayout = layout;
    }

    @Override
    protected void onSafeClick(View it) {
        PaintBottomLayout.onConfirmClick(bottomLayout);

    }
}
