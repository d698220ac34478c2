/*
 * Turns a click on a ProDialog4 button into a Boolean for the held callback. The second slot
 * reports true, the third slot reports false, and any other slot reports nothing.
 */
package com.alrivik.feature.personal.login.dialog;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class BooleanDialogClickListener implements DialogClickListener {

    public final ValueCallback callback;

    public BooleanDialogClickListener(ValueCallback valueCallback) {
        callback = valueCallback;
    }

    @Override // com.alrivik.ui.prodialog.DialogClickListener
    public final boolean onDialogClick(ProDialog4 proDialog4, int i, Object obj) {
        if (i == ProDialog4.secondSlotId) {
            callback.onReceiveValue(Boolean.TRUE);
            return false;
        }
        if (i != ProDialog4.thirdSlotId) {
            return false;
        }
        callback.onReceiveValue(Boolean.FALSE);
        return false;
    }
}
