/*
 * Moves focus to the title editor when the editor action id is 6.
 */
package com.bririlin.publish.business;

import android.view.KeyEvent;
import android.widget.TextView;

class FocusOnEditorActionListener implements TextView.OnEditorActionListener {
    
    final QKPublishWindow window;

    FocusOnEditorActionListener(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == 6 /* EditorInfo.IME_ACTION_DONE */) {
            QKPublishWindow.getTextTitleEdit(window).requestFocus();
            // Returning true consumes the action. Any other action id returns false and is left to
            // default handling.
            return true;
        }
        return false;
    }
}
