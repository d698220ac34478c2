/*
 * On each text change, shows the second password field's clear icon while it holds text and sets
 * it GONE when empty, so it takes no layout space.
 */
package com.alrivik.feature.study.pdf.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 密码编辑弹窗第二个输入框的文字变化监听器，只负责控制第二个输入框清空按钮的显示和隐藏。
 */
class PDFPasswordClearWatcher implements TextWatcher {
    final PasswordSettingDialog dialog;

    PDFPasswordClearWatcher(PasswordSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A null sequence also counts as empty; deleting the last character leaves length 0 and
        // takes the else branch.
        if (s != null && s.length() != 0) {
            PasswordSettingDialog.getSecondClearIcon(dialog).setVisibility(View.VISIBLE);
        } else {
            PasswordSettingDialog.getSecondClearIcon(dialog).setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
