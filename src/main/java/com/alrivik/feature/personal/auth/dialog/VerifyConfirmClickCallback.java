/*
 * Maps bind-prompt buttons to a Boolean answer for the wrapped callback: positive gives TRUE,
 * negative gives FALSE, anything else gives nothing.
 */
package com.alrivik.feature.personal.auth.dialog;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.prodialog.ProDialog4;

public final class VerifyConfirmClickCallback
implements DialogClickListener {
    public final ValueCallback callback;

    public VerifyConfirmClickCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog, int which, Object object) {
        if (which == ProDialog.BUTTON_POSITIVE) {
            this.callback.onReceiveValue(Boolean.TRUE);
            return false;
        }
        // Other button codes deliver nothing; every path returns false, and the callback is used
        // without a null check.
        if (which != ProDialog.BUTTON_NEGATIVE) return false;
        this.callback.onReceiveValue(Boolean.FALSE);
        return false;
    }
}
