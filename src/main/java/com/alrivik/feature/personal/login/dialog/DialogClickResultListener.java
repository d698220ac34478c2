/*
 * Forwards a ProDialog4 click result to a ValueCallback, passing true for R1, false for S1, and
 * skipping the callback for any other button index.
 */
package com.alrivik.feature.personal.login.dialog;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class DialogClickResultListener implements DialogClickListener {
    public final ValueCallback callback;

    public DialogClickResultListener(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog4, int i, Object obj) {
        // The result is false on all three paths.
        if (i == ProDialog4.R1) {
            this.callback.onReceiveValue(true);
            return false;
        } else if (i != ProDialog4.S1) {
            return false;
        } else {
            this.callback.onReceiveValue(false);
            return false;
        }
    }
}
