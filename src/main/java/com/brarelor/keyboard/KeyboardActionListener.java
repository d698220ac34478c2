/*
 * Turns a keyboard result code into a dismiss call on the stored actions. Only code 0 triggers
 * onDismiss; other codes are ignored.
 */
package com.brarelor.keyboard;

import app.keyboard.OnResultListener;

public final class KeyboardActionListener implements OnResultListener {
    public final KeyboardActions actions;

    public KeyboardActionListener(KeyboardActions actions) {
        this.actions = actions;
    }

    @Override
    public final void onResult(int code) {
        if (code == 0) {
            KeyboardActions actions = this.actions;
            // A null actions reference makes code 0 a no-op instead of a crash.
            if (actions != null) {
                actions.onDismiss();
            }
        }
    }
}
