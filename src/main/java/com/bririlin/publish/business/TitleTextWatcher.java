package com.bririlin.publish.business;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Title edits change whether the window may publish, so the publish button is rechecked after
 * each one.
 */
class TitleTextWatcher implements TextWatcher {

    final QKPublishWindow window;

    TitleTextWatcher(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.window.updatePublishButton();
    }
}
