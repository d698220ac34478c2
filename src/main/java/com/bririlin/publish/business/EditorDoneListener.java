/*
 * Inserts a separator into the topic editor, passing true, when the editor action id is 1 or when
 * an Enter key-down event arrives.
 */
package com.bririlin.publish.business;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorDoneListener implements TextView.OnEditorActionListener {
    
    final QKPublishWindow window;

    EditorDoneListener(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == 1 /* EditorInfo.IME_ACTION_NONE */ || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            QKPublishWindow.getTopicEdit(this.window).insertSeparator(true);
        }
        // Returning false leaves the action unconsumed, so default handling still runs after the
        // separator is inserted.
        return false;
    }
}
