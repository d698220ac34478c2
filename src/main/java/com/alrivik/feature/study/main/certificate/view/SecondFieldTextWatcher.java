/*
 * Text watcher for CustomSizeDialog. Trimmed, non-empty input goes to applyWidth; when the input
 * is cleared and the width field is also empty, both size hints are reset.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class SecondFieldTextWatcher implements TextWatcher {
    final CustomSizeDialog owner;

    SecondFieldTextWatcher(CustomSizeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        String trim = s.toString().trim();
        // Text made only of spaces is treated as cleared and is never handed to applyWidth.
        if (TextUtils.isEmpty(trim)) {
            CustomSizeDialog olddata = owner;
            if (TextUtils.isEmpty(CustomSizeDialog.getWidthEdit(olddata).getText().toString())) {
                // Same hint pair as the height watcher: 35 and 25 in millimetre mode, 413 and 295
                // otherwise.
                CustomSizeDialog.getHeightEdit(olddata).setHint(String.valueOf(CustomSizeDialog.isMillimeter(olddata) ? 35 : 413));
                CustomSizeDialog.getWidthEdit(olddata).setHint(String.valueOf(CustomSizeDialog.isMillimeter(olddata) ? 25 : 295));
                return;
            }
            return;
        }
        CustomSizeDialog.applyWidth(owner, trim);
    }
}
