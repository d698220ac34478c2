/*
 * Turns a cancelled dialog into the same boolean ValueCallback used for button answers, so
 * cancelling always reports false.
 */
package com.meltabex.homepage.view.main.guide.loginstyle;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

public final class LoginCancelListener implements DialogInterface.OnCancelListener {
    public final ValueCallback callback;

    public LoginCancelListener(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        this.callback.onReceiveValue(false);
    }
}
