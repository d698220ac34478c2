/*
 * Adapts the app's OnSoftKeyboardListener to the engine's ISoftKeyboardListener. Each of the three
 * calls is passed straight through, and its boolean result is returned unchanged.
 */
package com.uc.sdk_glue.webkit;

import android.webkit.ValueCallback;

import com.uc.webview.export.extension.ISoftKeyboardListener;
import com.uc.webview.export.extension.OnSoftKeyboardListener;

public final class SoftKeyboardListenerAdapter extends ISoftKeyboardListener {
    /**
     * Must be non-null: none of the three methods checks it before calling through.
     */
    public final OnSoftKeyboardListener listener;

    public SoftKeyboardListenerAdapter(OnSoftKeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean displaySoftKeyboard(String text, int state, ValueCallback getTextSelectionsCallback) {
        return listener.displaySoftKeyboard(text, state, getTextSelectionsCallback);
    }

    @Override
    public boolean hideSoftKeyboard() {
        return listener.hideSoftKeyboard();
    }

    @Override
    public boolean onFinishComposingText() {
        return listener.onFinishComposingText();
    }
}
