/*
 * A dialog click listener that passes Boolean.TRUE to the stored callback only when the confirm
 * button is clicked.
 */
package com.alrivik.feature.selsara.util;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class ConfirmDialogListener implements DialogClickListener {
    public final ValueCallback callback;

    public ConfirmDialogListener(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int buttonId, Object data) {
        // Any other button leaves the callback uncalled, and false is returned for every button.
        if (buttonId == ProDialog4.ID_BUTTON_CONFIRM) {
            this.callback.onReceiveValue(Boolean.TRUE);
        }
        return false;
    }
}
