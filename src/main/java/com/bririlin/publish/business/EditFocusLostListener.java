/*
 * When the watched view loses focus, the topic editor is asked to insert a separator, passing
 * false. Gaining focus does nothing.
 */
package com.bririlin.publish.business;

import android.view.View;

class EditFocusLostListener implements View.OnFocusChangeListener {
    
    final QKPublishWindow window;

    EditFocusLostListener(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            QKPublishWindow.getTopicEdit(this.window).insertSeparator(false);
        }
    }
}
