/*
 * On a dialog button click, ignores the field's text, sends null to the callback and hides the
 * keyboard for the EditText, as EditTextCancelListener does on cancel.
 */
package com.brarelor.utils;

import android.content.DialogInterface;
import android.widget.EditText;

import com.talvovex.input.InputUtils;

import app.functions.BooleanCallback;

public final class EditTextNullConfirmClickListener implements DialogInterface.OnClickListener {
    public final BooleanCallback callback;
    public final EditText editText;

    public EditTextNullConfirmClickListener(BooleanCallback booleanCallback, EditText editText) {
        this.callback = booleanCallback;
        this.editText = editText;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is not checked, so every button wired to this listener reports null.
        this.callback.invoke(null);
        InputUtils.hideKeyboard(this.editText);
    }
}
