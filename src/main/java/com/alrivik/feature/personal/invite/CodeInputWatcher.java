package com.alrivik.feature.personal.invite;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * Watches the invite code input: once the user edits the code, the error shown for the previous
 * code no longer applies, so it is hidden (which also restores the input's normal padding).
 */
final class CodeInputWatcher implements TextWatcher {
    final InviteCodeDialog dialog;

    CodeInputWatcher(InviteCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        TextView errorView = InviteCodeDialog.getErrorView(dialog);
        if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.INVISIBLE);
        }
    }
}
