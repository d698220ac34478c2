/*
 * Relays focus changes of the window's edit text to the window. The call is posted through the
 * window, so it runs after the current focus dispatch finishes rather than inside it.
 */
package com.talvovex.search;

import android.view.View;

public final class WindowFocusChangeListener implements View.OnFocusChangeListener {
    public final ASSearchWindow window;

    public WindowFocusChangeListener(ASSearchWindow windowVal) {
        this.window = windowVal;
    }

    @Override
    public final void onFocusChange(View editText, boolean hasFocus) {
        final ASSearchWindow selfRef = this.window;
        // Copied into finals so the anonymous Runnable can capture them.
        final boolean focus = hasFocus;
        selfRef.post(new Runnable() {
            @Override
            public final void run() {
                selfRef.onEditTextFocusChanged(focus);
            }
        });
    }
}
