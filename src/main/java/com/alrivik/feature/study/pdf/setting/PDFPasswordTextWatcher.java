/*
 * Keeps the dialog's cancel button and the first clear icon in step with the first password field.
 * On each change, any text colors and enables the button and shows the icon. Empty text restores
 * the disabled colors, turns off clicks and hides the icon.
 */
package com.alrivik.feature.study.pdf.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * PDF密码编辑弹窗第一个输入框的文字变化监听器，只对组件的点亮和熄灭负责。
 */
class PDFPasswordTextWatcher implements TextWatcher {
    final PasswordSettingDialog dialog;

    PDFPasswordTextWatcher(PasswordSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, including a programmatic setText, and treats null as empty.
        if (s != null && s.length() != 0) {
            PasswordSettingDialog.getCancelButton(dialog).setColors(0xFF3B45EF, 0xFF3B45EF);
            PasswordSettingDialog.getCancelButton(dialog).setClickable(true);
            PasswordSettingDialog.getFirstClearIcon(dialog).setVisibility(View.VISIBLE);
        } else {
            PasswordSettingDialog.getCancelButton(dialog).setDisabledColors();
            PasswordSettingDialog.getCancelButton(dialog).setClickable(false);
            PasswordSettingDialog.getFirstClearIcon(dialog).setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
