/*
 * Text watcher for CustomSizeDialog. Trimmed, non-empty input goes to applyHeight; when the input
 * is cleared and the height field is also empty, both size hints are restored.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class FirstFieldTextWatcher implements TextWatcher {
    final CustomSizeDialog owner;

    FirstFieldTextWatcher(CustomSizeDialog owner) {
        this.owner = owner;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        String trim = s.toString().trim();
        // Whitespace-only text counts as empty and is never passed to applyHeight.
        if (TextUtils.isEmpty(trim)) {
            CustomSizeDialog olddata = owner;
            if (TextUtils.isEmpty(CustomSizeDialog.getHeightEdit(olddata).getText().toString())) {
                // Hint values follow isMillimeter: 35 and 25 when it is true, 413 and 295 when it
                // is false.
                CustomSizeDialog.getHeightEdit(olddata).setHint(String.valueOf(CustomSizeDialog.isMillimeter(olddata) ? 35 : 413));
                CustomSizeDialog.getWidthEdit(olddata).setHint(String.valueOf(CustomSizeDialog.isMillimeter(olddata) ? 25 : 295));
                return;
            }
            return;
        }
        CustomSizeDialog.applyHeight(owner, trim);
    }
}
