/*
 * Boolean callback bound to one EditTextBar. It unboxes its argument and passes it, together with
 * the bar, to the static EditTextBar.onStateRefresh, then returns that call's result.
 */
package com.alrivik.chat.input.text;

import app.functions.BooleanCallback;

public final class EditTextBarToggleAction implements BooleanCallback {
    public final EditTextBar bar;

    public EditTextBarToggleAction(EditTextBar editTextBar) {
        this.bar = editTextBar;
    }

    @Override
    public final Object invoke(Object obj) {
        return EditTextBar.onStateRefresh(this.bar, ((Boolean) obj).booleanValue());
    }
}
