/*
 * Turns a ProDialog4 button click into a boolean on a ValueCallback: true for the yes button,
 * false for the no button.
 */
package com.meltabex.homepage.view.main.guide.loginstyle;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class LoginDialogClickListener implements DialogClickListener {
    public final ValueCallback callback;

    public LoginDialogClickListener(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override // com.alrivik.ui.prodialog.DialogClickListener
    public final boolean onDialogClick(ProDialog4 proDialog4, int i, Object obj) {
        ValueCallback valueCallback = this.callback;
        // Any other button id reaches neither branch, so the callback gets no value for that
        // click.
        if (i == ProDialog4.ID_BUTTON_YES) {
            valueCallback.onReceiveValue(true);
        } else if (i == ProDialog4.ID_BUTTON_NO) {
            valueCallback.onReceiveValue(false);
        }
        return false;
    }
}
