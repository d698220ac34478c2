/*
 * Wraps an item-selection listener so that choosing an item first dismisses the owning
 * SelectItemDialog and then forwards the same index to the wrapped listener, which may be null.
 */
package com.alrivik.feature.setting.view.widget;

import com.alrivik.ui.prodialog.ListDialog;

public final class DismissingItemListener implements ListDialog.OnItemSelectedListener {
    public final SelectItemDialog dialog;

    public final ListDialog.OnItemSelectedListener itemListener;

    public DismissingItemListener(SelectItemDialog dialog, ListDialog.OnItemSelectedListener itemListener) {
        this.dialog = dialog;
        this.itemListener = itemListener;
    }

    @Override
    public final void onItemSelected(int index) {
        // Because the dismiss comes first, the wrapped listener always runs with the dialog
        // already closed, and a null listener still closes it.
        dialog.dismiss();
        ListDialog.OnItemSelectedListener listener = this.itemListener;
        if (listener != null) {
            listener.onItemSelected(index);
        }
    }
}
