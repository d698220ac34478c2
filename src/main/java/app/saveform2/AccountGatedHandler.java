/*
 * Gates an action behind account login and reports the outcome through a Boolean callback. When no
 * account is logged in, a login dialog is sent through EventDispatcher with ReturnTrueRunnable as
 * its action, so the callback gets true once that action runs. When an account is already logged
 * in, ReturnFalseRunnable is handed to ThreadManager.post, so the callback gets false.
 */
package app.saveform2;

import android.webkit.ValueCallback;

import message.EventDispatcher;
import message.MessageIds;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.personal.mianpage.DialogConfig;
import com.ucweb.common.util.thread.ThreadManager;

public abstract class AccountGatedHandler {

    public void requireLogin(ValueCallback<Boolean> callback) {
        if (!AccountManager.getInstance().isLogin()) {
            DialogConfig dialogConfig = new DialogConfig();
            dialogConfig.setShowing(false);
            dialogConfig.setAccountDefine(
                    new AccountDefine<>(AccountDefine.Style.DEFAULT,
                            AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.FORM_DATA_SAVE,
                            AccountDefine.BindEntry.FORM_DATA_SAVE));
            dialogConfig.setTitle("2");
            dialogConfig.setAction(new ReturnTrueRunnable(callback));
            dialogConfig.setCancelable(false);
            EventDispatcher.getInstance()
                    .send(MessageIds.MSG_LOGIN_DIALOG, 0, 0, dialogConfig);
        } else {
            ThreadManager.post(2, new ReturnFalseRunnable(callback));
        }
    }
}
