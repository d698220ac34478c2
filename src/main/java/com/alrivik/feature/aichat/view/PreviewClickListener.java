/*
 * Click listener that calls the given PreviewLayer's confirmAction from onSafeClick, passing 500L
 * to the SafeClickListener base constructor.
 */
package com.alrivik.feature.aichat.view;

import android.view.View;

import click.SafeClickListener;

public final class PreviewClickListener extends SafeClickListener {

    final PreviewLayer layer;

    PreviewClickListener(PreviewLayer layer) {
        super(500L);
        this.layer = layer;
    }

    @Override
    protected void onSafeClick(View v) {
        layer.confirmAction.invoke();
    }
}
