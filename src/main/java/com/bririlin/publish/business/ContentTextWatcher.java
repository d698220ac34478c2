package com.bririlin.publish.business;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Content edits update the "n/max" counter; updateCountText also rechecks the publish button.
 */
class ContentTextWatcher implements TextWatcher {

    final QKPublishWindow window;

    ContentTextWatcher(QKPublishWindow window) {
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
        QKPublishWindow.updateCountText(this.window, s == null ? 0 : s.length());
    }
}
