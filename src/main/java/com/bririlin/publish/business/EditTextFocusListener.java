/*
 * Copies the watched view's focus into the title editor's drawable state, both when focus is
 * gained and when it is lost.
 */
package com.bririlin.publish.business;

import android.view.View;

class EditTextFocusListener implements View.OnFocusChangeListener {
    
    final QKPublishWindow window;

    EditTextFocusListener(QKPublishWindow _y) {
        this.window = _y;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        QKPublishWindow.getTextTitleEdit(this.window).setEditTextDrawableState(hasFocus);
    }
}
