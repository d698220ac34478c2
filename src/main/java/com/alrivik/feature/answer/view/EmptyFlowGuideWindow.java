/*
 * A click listener that takes a FlowGuideDialog in its constructor, keeps nothing from it and does
 * nothing when clicked.
 */
package com.alrivik.feature.answer.view;

import android.view.View;

import click.SafeClickListener;

class EmptyFlowGuideWindow extends SafeClickListener {
    EmptyFlowGuideWindow(FlowGuideDialog flowGuideDialog) {
    }

    @Override
    protected void onSafeClick(View v) {
    }
}
