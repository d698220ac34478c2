/*
 * Dismisses the held ProDialog3 whatever value it receives, null included, so it can close the
 * dialog once any answer arrives.
 */
package com.alrivik.feature.quarkai;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.ProDialog3;

public final class DismissDialogCallback implements ValueCallback {
    public final ProDialog3 dialog;

    public DismissDialogCallback(ProDialog3 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onReceiveValue(Object value) {
        this.dialog.dismiss();
    }
}
