/*
 * Answers a ValueCallback from a dialog click: TRUE for the positive button, FALSE for the
 * negative one; other button ids and a null callback leave it unanswered.
 */
package com.alrivik.services.permission;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class PositiveNegativeCallback implements DialogClickListener {
    public final ValueCallback callback;

    public PositiveNegativeCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog, int i, Object obj) {
        int positiveId = ProDialog4.BUTTON_POSITIVE;
        ValueCallback valueCallback = this.callback;
        if (i == positiveId) {
            if (valueCallback != null) {
                valueCallback.onReceiveValue(Boolean.TRUE);
            }
        } else if (i == ProDialog4.BUTTON_NEGATIVE && valueCallback != null) {
            valueCallback.onReceiveValue(Boolean.FALSE);
        }
        // The return value is false for every button and does not depend on the callback.
        return false;
    }
}
