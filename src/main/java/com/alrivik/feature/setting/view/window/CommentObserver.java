package com.alrivik.feature.setting.view.window;

import android.view.View;

/**
 * Back button of a setting window's own header (SmartProtectSettingWindow hides the default title bar): leaves
 * the page the same way the title bar's back icon and the back key do.
 */
final class CommentObserver implements View.OnClickListener {
    private final DefaultSettingWindow window;

    CommentObserver(DefaultSettingWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (window.getUICallbacks() != null) {
            window.getUICallbacks().onWindowExitEvent(true);
        }
    }
}
