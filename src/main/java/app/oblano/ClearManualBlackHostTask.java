/*
 * Clears the signed-in user's manual blacklist and replies true to the Flutter caller. When an
 * account is logged in, it blanks both per-uid preference entries, pushes the empty list, records
 * one change and triggers auto sync. The reply is posted whether or not anyone is logged in.
 */
package app.oblano;

import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import app.context2.AppContextHolder;
import app.telvonex.FormDataSyncHelper;
import app.telvonex.ManualBlacklistSync;
import app.prefs2.PrefsUtil;
import app.saveform.SaveFormLog;

public final class ClearManualBlackHostTask implements Runnable {

    public final MethodChannel.Result result;

    public ClearManualBlackHostTask(final MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void run() {
        //只有登录情况下才处理黑名单数据
        if (AccountManager.getInstance().isLoggedIn()) {
            // Both preference keys end with the uid, so only the current account's entries are
            // blanked.
            String uid = AccountManager.getInstance().getUid();
            PrefsUtil.putStringIn(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE", "FORM_DATA_MANUAL_BLACK_LIST_KEY" + uid, "");
            PrefsUtil.putStringIn(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE", "FORM_DATA_BLACK_LIST_ADD_ON_LOCAL_MODEL" + uid, "");

            ManualBlacklistSync.pushManualBlacklist("");

            FormDataSyncHelper.recordChangeCount(1);
            FormDataSyncHelper.triggerAutoSyncIfNeeded(true, true);

            SaveFormLog.log("FormDataManualBlacklistHelper clearManualBlackHost");
        }

        ThreadManager.post(2, new ReplyTrueAfterClear(result));
    }
}
