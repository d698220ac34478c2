/*
 * Turns a click on the authorization dialog into a yes or no answer for the caller's
 * ValueCallback. Acceptance is also recorded in shared preferences and logged as a confirm
 * statistic on a posted task.
 */
package com.alrivik.feature.quarkai;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.ucweb.common.util.thread.ThreadManager;
import app.prefs2.SharedPrefs;

public final class AuthorizeDialogClickListener implements DialogClickListener {
    public final ValueCallback callback;

    public AuthorizeDialogClickListener(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog4, int taskId, Object ext) {
        int confirmId = ProDialog4.ID_BUTTON_CONFIRM;
        ValueCallback val = this.callback;
        // Only the confirm button counts as consent, and every other taskId reports FALSE. The
        // preference is written before the callback runs, so the stored status is already true
        // when it does. The callback may be null in either branch.
        if (taskId == confirmId) {
            SharedPrefs.putBoolean("quark_ai_authorize_status", true);
            if (val != null) {
                val.onReceiveValue(Boolean.TRUE);
            }
            ThreadManager.post(new ChatAgreementConfirmStat());
        } else if (val != null) {
            val.onReceiveValue(Boolean.FALSE);
        }
        return false;
    }
}
