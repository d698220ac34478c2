/*
 * Handles a callback from a SnifferToolboxDialog: it dismisses the dialog, then forwards the view,
 * position and click type to the dialog's ToolboxController as both a menu-item click and a
 * tool-item click.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.view.View;

import app.toolbox.ToolboxController;
import app.toolbox.ViewSizeListener;

public final class SniffDialogItemClickListener implements ViewSizeListener {
    final SnifferToolboxDialog owner;

    SniffDialogItemClickListener(final SnifferToolboxDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onViewSized(View view, int position, int clickType) {
        owner.dismiss();
        ToolboxController toolDataSource = SnifferToolboxDialog.getToolDataSource(owner);
        if (toolDataSource != null) {
            toolDataSource.onMenuItemClick(view, position, clickType, true);
        }
        // The data source is fetched again before the second call, and each call is skipped when
        // it is null.
        ToolboxController toolDataSource2 = SnifferToolboxDialog.getToolDataSource(owner);
        if (toolDataSource2 != null) {
            toolDataSource2.onToolItemClick(view, position, clickType, true);
        }
    }

}
