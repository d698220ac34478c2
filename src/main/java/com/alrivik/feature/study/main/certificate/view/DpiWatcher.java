/*
 * Text watcher that sends the DPI field's trimmed text to CustomSizeDialog.updateDpi after each
 * edit. An empty field is treated as "300", the same value bind shows as the hint.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class DpiWatcher implements TextWatcher {

    final CustomSizeDialog dialog;

    DpiWatcher(CustomSizeDialog dialog){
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
        String dpiStr = s.toString().trim();
        if (TextUtils.isEmpty(dpiStr)) {
            CustomSizeDialog.updateDpi(dialog, "300");
        } else {
            CustomSizeDialog.updateDpi(dialog, dpiStr);
        }
    }
}
