/*
 * Enforces the input view's maxLength and reports each text change to its listener.
 */
package com.veltatix.editor.caption.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.veltatix.base.utils.AppContext;
import com.veltatix.editor.EditorBridgeManager;
import com.bririlin.browser.R;

class CaptionInputTextWatcher implements TextWatcher {
    final CaptionInputView inputView;

    CaptionInputTextWatcher(CaptionInputView inputView) {
        this.inputView = inputView;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The toast fires once the length reaches the limit, so exactly 100 characters with the
        // default limit already shows it.
        if (s.length() >= inputView.maxLength) {
            EditorBridgeManager.getInstance().showToast(AppContext.getApp().getString(R.string.edit_error_input_exceed_error));
        }
        if (inputView.listener != null) {
            inputView.listener.onTextChange(String.valueOf(s));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        final int length = s.length();
        // Trims the overflow: for example, a paste that gives 103 characters deletes 100 to 103.
        // That edit re-runs the watchers, so onTextChanged then reports the trimmed 100-character
        // text.
        if (length > inputView.maxLength) {
            s.delete(inputView.maxLength, length);
        }
    }
}
