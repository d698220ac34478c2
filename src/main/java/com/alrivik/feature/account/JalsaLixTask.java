/*
 * Runnable that sends the account.jalsaLixByThirdPartyCode request for the current account,
 * carrying its service ticket plus a third-party token and name. It then maps the server status to
 * a toast and a LoginStatKeys result event. The ticket is read from the manager when the task
 * runs, not when it is built.
 */
package com.alrivik.feature.account;

import android.text.TextUtils;

import com.uc.base.account.service.account.net.UCAccountResponse;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.personal.login.LoginStatKeys;
import com.alrivik.ui.toast.ToastManager;

import accountnet.AccountRequest;

import java.util.TreeMap;

import app.jalsalix.JalsaLixConfig;

public final class JalsaLixTask implements Runnable {
    public final String thirdPartyName;
    public final String token;
    public final AccountManager manager;

    public JalsaLixTask(AccountManager accountManager, String oauthToken, String thirdPartyName) {
        this.manager = accountManager;
        this.token = oauthToken;
        this.thirdPartyName = thirdPartyName;
    }

    @Override
    public final void run() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("method", "account.jalsaLixByThirdPartyCode");
        params.put("v", "1.2");
        params.put("service_ticket", this.manager.getServiceTicket());
        params.put("third_party_token", this.token);
        params.put("third_party_name", this.thirdPartyName);
        // token_type is "1" only for the exact name "qq"; every other name, including null, gives
        // "2".
        params.put("token_type", TextUtils.equals("qq", this.thirdPartyName) ? "1" : "2");
        params.put("id_type", JalsaLixConfig.getInstance().getRefillType());
        UCAccountResponse response = AccountRequest.execute(params);
        // Only status 20000 counts as success. For example, 55004 makes result 0 and falls to the
        // not_same branch, 55005 goes to conflict, and any other code goes to failure.
        int result = response.getContentStatus() == 20000 ? 1 : 0;
        ULog.i("AccountManager", "jalsaLixByThirdPartyCode: " + response.getContentStatus());
        if (result != 0) {
            ToastManager.getInstance().showToast("绑定成功", 0);
            LoginStatKeys.sendEventWithMsg(LoginStatKeys.EVENT_REFILL_OPENID_RESULT, "success");
        } else if (response.getContentStatus() == 55004) {
            ToastManager.getInstance().showToast("请选择原夸克登录的QQ/微信账号", 0);
            LoginStatKeys.sendEventWithMsg(LoginStatKeys.EVENT_REFILL_OPENID_RESULT, "not_same");
        } else if (response.getContentStatus() == 55005) {
            ToastManager.getInstance().showToast("绑定失败，请联系人工客服处理", 0);
            LoginStatKeys.sendEventWithMsg(LoginStatKeys.EVENT_REFILL_OPENID_RESULT, "conflict");
        } else {
            ToastManager.getInstance().showToast("绑定失败", 0);
            LoginStatKeys.sendEventWithMsg(LoginStatKeys.EVENT_REFILL_OPENID_RESULT, "failure");
        }
    }
}
