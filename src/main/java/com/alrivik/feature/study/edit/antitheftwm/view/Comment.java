package com.alrivik.feature.study.edit.antitheftwm.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the watermark text field and refreshes the dialog's yes button after every edit.
 */
final class Comment implements TextWatcher {
    final WatermarkInputDialog dialog;

    Comment(WatermarkInputDialog dialog) {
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
        WatermarkInputDialog.refreshYesButton(dialog);
    }
}
