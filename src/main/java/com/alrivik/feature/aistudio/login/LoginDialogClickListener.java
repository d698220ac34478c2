/*
 * Handles only the button whose id equals ProDialog4.THIRD_SLOT_ID. For that button it first
 * dismisses the current window through WindowManager2 with false, then sends
 * LOGIN_DIALOG_CONFIRMED through EventDispatcher. Every click, including the handled one, returns
 * false.
 */
package com.alrivik.feature.aistudio.login;

import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

import message.EventDispatcher;
import message.MessageIds;

public final class LoginDialogClickListener implements DialogClickListener {

    public final WindowManager2 windowManager;

    public LoginDialogClickListener(WindowManager2 windowManager2) {
        this.windowManager = windowManager2;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int buttonId, Object obj) {
        if (buttonId == ProDialog4.THIRD_SLOT_ID) {
            this.windowManager.dismissWindow(false);
            EventDispatcher.getInstance().sendMessage(MessageIds.LOGIN_DIALOG_CONFIRMED);
        }
        return false;
    }
}
