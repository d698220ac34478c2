/*
 * Maps a ProDialog4 button click onto a boolean ValueCallback: R1 sends true, S1 sends false, and
 * any other index sends nothing.
 */
package com.alrivik.feature.personal.login.dialog;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class DialogClickCallbackListener implements DialogClickListener {
    public final ValueCallback callback;

    public DialogClickCallbackListener(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog4, int i, Object obj) {
        // Every branch returns false, whatever the index.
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
