package com.alrivik.feature.aistudio.login;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

/**
 * The confirm button of the AI studio "log out" dialog: logs the account out and leaves the
 * settings window. Any other button only closes the dialog.
 */
public final class LogoutConfirmListener implements DialogClickListener {

    private final WindowManager2 windowManager;

    public LogoutConfirmListener(WindowManager2 windowManager) {
        this.windowManager = windowManager;
    }

    @Override
    public boolean onDialogClick(ProDialog4 dialog, int buttonId, Object ext) {
        if (buttonId == ProDialog4.ID_BUTTON_YES) {
            AccountManager.getInstance().logout();
            windowManager.popWindow(true);
        }
        return false;
    }
}
