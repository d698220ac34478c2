/*
 * Listens for edits to the content view's text field and reacts after each change. It first
 * refreshes the create button, then moves the caret to the end of the current text, and finally
 * passes the new text as a String to the view's content-changed listener, if one is set.
 */
package com.brarelor.keyboard;

import android.text.Editable;
import android.text.TextWatcher;

import app.functions.BooleanCallback;

import kotlin.Unit;

public final class ContentChangeWatcher implements TextWatcher {
    final EditableInputContentView view;

    ContentChangeWatcher(EditableInputContentView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Only the after-change hook does work; the before and during hooks are left empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        EditableInputContentView view = this.view;
        view.updateCreateButtonState();
        CharSequence text = view.editText.getText();
        // A null text is skipped, since there is no length to move the caret to.
        if (text != null) {
            view.editText.setSelection(text.length());
        }

        // The listener is read on every change, so a listener swapped in later is used from the
        // next edit onward.
        BooleanCallback<String, Unit> callback = view.getOnContentChangedListener();
        if (callback != null) {
            callback.invoke(String.valueOf(s));
        }

    }
}
