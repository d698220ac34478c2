/*
 * Turns dialog button clicks into a Boolean answer: positive sends TRUE, negative sends FALSE, and
 * any other button sends nothing.
 */
package com.alrivik.feature.personal.auth.dialog;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.prodialog.ProDialog4;

public final class ConfirmClickCallback
implements DialogClickListener {
    public final ValueCallback callback;

    public ConfirmClickCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog, int which, Object object) {
        if (which == ProDialog.BUTTON_POSITIVE) {
            this.callback.onReceiveValue(Boolean.TRUE);
            return false;
        }
        // For a click that is neither positive nor negative, no value is delivered; every path
        // returns false.
        if (which != ProDialog.BUTTON_NEGATIVE) return false;
        this.callback.onReceiveValue(Boolean.FALSE);
        return false;
    }
}
