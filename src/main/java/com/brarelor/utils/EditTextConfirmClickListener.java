/*
 * On a dialog button click, reads the EditText's current text, passes it to the callback, then
 * hides the keyboard for that field.
 */
package com.brarelor.utils;

import android.content.DialogInterface;
import android.widget.EditText;

import com.talvovex.input.InputUtils;

import app.functions.BooleanCallback;

public final class EditTextConfirmClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        EditText editText = this.editText;
        // The text is copied into a String at click time, so later edits don't reach the callback;
        // an empty field gives an empty string, not null.
        String text = editText.getText().toString();
        this.callback.invoke(text);
        InputUtils.hideKeyboard(editText);
    }

    public final EditText editText;

    public final BooleanCallback callback;

    /**
     * The arguments come as (EditText, callback), the reverse of the order in
     * EditTextCancelListener and EditTextNullConfirmClickListener.
     */
    public EditTextConfirmClickListener(EditText editText, BooleanCallback booleanCallback)
    {
        this.editText = editText;
        this.callback = booleanCallback;
    }
}
