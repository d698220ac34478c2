/*
 * Handles the result of the QQ login started from the refill dialog. Errors and cancels are only
 * logged, while success starts a JalsaLixTask on a worker thread.
 */
package app.jalsalix;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.JalsaLixTask;
import com.ucweb.common.util.thread.ThreadManager;

import qqlogin.QqLoginCallback;

/**
 * QQ 登录结果的回调。
 *
 */
class QqLoginListener implements QqLoginCallback {

    @Override
    public void onError(int errorCode, String message, String detail) {
        ULog.i("JalsaLixManager", "QQLogin error,errorCode : " + errorCode + "|message : " + message + "|deital : " + detail);
    }

    @Override
    public void onCancel() {
        ULog.i("JalsaLixManager", "QQ login cancel");
    }

    /**
     * Only authCode is passed on, with the type "qq"; first, second and extra are not used.
     */
    @Override
    public void onSuccess(String first, String second, String authCode, String extra) {
        AccountManager accountManager = AccountManager.getInstance();
        ThreadManager.execute(new JalsaLixTask(accountManager, authCode, "qq"));
        ULog.i("JalsaLixManager", "QQLogin success");
    }
}
