/*
 * Runnable that makes sure one of the two edit fields holds focus, then asks the input method
 * manager to show the keyboard for whichever field ended up focused.
 */
package com.bririlin.publish.business;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Focuses the content edit if neither edit has focus and shows the soft keyboard.
 */
class QKPublishWindow$40 implements Runnable {
    final QKPublishWindow window;
    QKPublishWindow$40(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        if (!QKPublishWindow.getTopicEdit(this.window).hasFocus() && !QKPublishWindow.getTitleEdit(this.window).hasFocus()) {
            // Focusability is set before the request, because a view that is not focusable refuses
            // requestFocus.
            QKPublishWindow.getTopicEdit(this.window).setFocusable(true);
            QKPublishWindow.getTopicEdit(this.window).requestFocus();
        }
        // If the topic edit still lacks focus after the request, the title edit becomes the
        // keyboard target.
        View focusView = QKPublishWindow.getTopicEdit(this.window).hasFocus() ? QKPublishWindow.getTopicEdit(this.window) : QKPublishWindow.getTitleEdit(this.window);
        ((InputMethodManager) focusView.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(focusView, 0);
    }
}
