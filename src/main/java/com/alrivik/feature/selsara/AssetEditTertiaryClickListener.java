/*
 * Tap listener bound to the AssetEditWindow passed to its constructor and kept in editWindow; taps
 * reach it through SafeClickListener's onSafeClick hook.
 */
package com.alrivik.feature.selsara;

import android.view.View;

import click.SafeClickListener;

class AssetEditTertiaryClickListener extends SafeClickListener {

    final AssetEditWindow editWindow;

    AssetEditTertiaryClickListener(AssetEditWindow window) {
        super();
        editWindow = window;
    }

    @Override
    protected void onSafeClick(View v) {
        int mode = AssetEditWindow.DEFAULT_MODE;
        // this click always ends in a NullPointerException
        throw null;
    }
}
