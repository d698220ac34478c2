/*
 * Clears the colour dialog on dismiss by giving it an empty view. This removes the shared
 * colorPanel from the dialog, since a view can have only one parent and showColorPanel reuses the
 * panel in a new dialog.
 */
package paint.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class PanelDismissListener implements DialogInterface.OnDismissListener {
    final FilterFragment owner;
    final AlertDialog dialog;

    PanelDismissListener(FilterFragment fragment, AlertDialog alertDialog) {
        this.owner = fragment;
        this.dialog = alertDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        View contentView = new View(owner.getContext());
        this.dialog.setContentView(contentView);
    }
}
