/*
 * Adapts a click to MultiSelectionBoxDialog.handleCommand, passing the stored dialog and callback
 * along with the click's dialog, command and object.
 */
package com.alrivik.ui.prodialog;

import android.webkit.ValueCallback;

public final class SelectionClickAdapter implements DialogClickListener {

    public final MultiSelectionBoxDialog dialog;
    public final ValueCallback callback;

    public SelectionClickAdapter(MultiSelectionBoxDialog dialog, ValueCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog4, int cmd, Object obj) {
        MultiSelectionBoxDialog.handleCommand(dialog, callback, proDialog4, cmd, obj);
        return false;
    }
}
