/*
 * Handles the logout dialog's buttons. Cancel records a statistic. Confirm clears stored
 * preferences, broadcasts a logout message and records its own statistic.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.mianpage.SelfCenterStats;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

import app.prefs3.PrefsStore;
import message.EventDispatcher;
import message.MessageIds;

public final class LogoutDialogListener implements DialogClickListener {

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog, int button, Object param) {
        if (button == ProDialog4.ID_BUTTON_CANCEL) {
            StatAgent.onEvent(SelfCenterStats.logoffCancelStat);
        } else if (button == ProDialog4.ID_BUTTON_CONFIRM) {
            // Preferences are cleared before the logout message is sent.
            PrefsStore.getInstance().clear();
            EventDispatcher.getInstance().sendMessage(MessageIds.LOGOUT);
            StatAgent.onEvent(SelfCenterStats.logoffConfirmStat);
        }
        // Returns false for every button, including any other than cancel and confirm.
        return false;
    }
}
