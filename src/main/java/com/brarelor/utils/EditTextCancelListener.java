/*
 * When a dialog is cancelled, sends null to the callback and then hides the soft keyboard for the
 * given EditText.
 */
package com.brarelor.utils;

import android.content.DialogInterface;
import android.widget.EditText;

import com.talvovex.input.InputUtils;

import app.functions.BooleanCallback;

public final class EditTextCancelListener implements DialogInterface.OnCancelListener {
    public final BooleanCallback callback;
    public final EditText editText;

    public EditTextCancelListener(BooleanCallback booleanCallback, EditText editText) {
        this.callback = booleanCallback;
        this.editText = editText;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        // The callback gets null, not the field's text; the keyboard is hidden only after the
        // callback returns, and not at all if the callback throws.
        this.callback.invoke(null);
        InputUtils.hideKeyboard(this.editText);
    }
}
