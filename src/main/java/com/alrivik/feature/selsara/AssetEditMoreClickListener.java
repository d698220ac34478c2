package com.alrivik.feature.selsara;

import android.view.View;

import click.SafeClickListener;

/**
 * The "more" half of the export pill: shows or hides the export-more panel (ll_export_more) below
 * it. It only switches that view; the choices inside the panel carry their own listeners.
 */
class AssetEditMoreClickListener extends SafeClickListener {

    final AssetEditWindow editWindow;

    AssetEditMoreClickListener(AssetEditWindow window) {
        super();
        editWindow = window;
    }

    @Override
    protected void onSafeClick(View v) {
        View exportMoreLayout = AssetEditWindow.getExportMoreLayout(editWindow);
        if (exportMoreLayout == null) {
            return;
        }
        exportMoreLayout.setVisibility(exportMoreLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
