/*
 * Bridges the password dialog to PasswordInterceptor: when the dialog closes for any reason, the
 * typed text is read from the field and handed to verifyPassword, which decides between success
 * and failure.
 */
package com.alrivik.feature.setting.developer.controller;

import android.content.DialogInterface;

import com.alrivik.ui.widget.EditText;

class PasswordDismissListener implements DialogInterface.OnDismissListener {
    final EditText editText;
    final PasswordInterceptor interceptor;

    PasswordDismissListener(PasswordInterceptor interceptor, EditText editText) {
        this.interceptor = interceptor;
        this.editText = editText;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        String pwd;
        EditText editText = this.editText;
        // A null Editable becomes a null password, which the equals check in verifyPassword treats
        // as a mismatch.
        if (editText.getText() != null) {
            pwd = editText.getText().toString();
        } else {
            pwd = null;
        }
        PasswordInterceptor.verifyPassword(this.interceptor, pwd);
    }
}
