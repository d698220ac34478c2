package com.alrivik.main;

import com.alrivik.ui.edittext.CustomEditText;

import clipboard.ClipboardMonitor;

/**
 * The main controller's clipboard callback: text the user pasted into an app edit text is marked as used,
 * so the clipboard monitor does not offer it again.
 */
public final class BasicRequest implements CustomEditText.ClipBoardCallback {
    private final MainController controller;

    public BasicRequest(MainController controller) {
        this.controller = controller;
    }

    @Override
    public void onPaste(CharSequence text) {
        ClipboardMonitor.getInstance().markConsumed(text);
    }
}
