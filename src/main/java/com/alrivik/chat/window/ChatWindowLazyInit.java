/*
 * Lazily supplies the status bar height, read from StatusBarHelper.
 */
package com.alrivik.chat.window;

import app.keyboard.StatusBarHelper;

import kotlin.jvm.functions.Function0;

public final class ChatWindowLazyInit implements Function0 {
    @Override
    public final Object invoke() {
        int i = ChatView.defaultTop;
        return StatusBarHelper.getStatusBarHeight();
    }
}
