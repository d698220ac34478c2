package com.bririlin.publish.business.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows or hides the title's clear icon as its text becomes non-empty or empty.
 */
class TitleTextWatcher implements TextWatcher {

    final TitleEditContentView view;

    TitleTextWatcher(TitleEditContentView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.view.updateClearIcon();
    }
}
