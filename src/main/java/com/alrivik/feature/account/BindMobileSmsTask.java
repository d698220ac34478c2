/*
 * Binds a phone number with its SMS code, as a Runnable that blocks on AccountRequest. With a
 * phone bind pending in the manager's thirdPartyLogin, the request is a third-party login by SMS
 * code carrying the stored name, token and open id; otherwise it is a plain bind with the current
 * ticket. Success handling matches bindMobileWithAuthToken. Failures map statuses to fixed tips,
 * with 51129 and 50061 going to the already-bound handling. The result is announced as
 * MOBILE_BIND_SUCCESS or MOBILE_BIND_FAIL carrying the bind info, which is null for a plain bind.
 */
package com.alrivik.feature.account;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.base.account.service.account.login.LoginToken;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.base.account.service.account.login.TokenTypeEnum;
import com.uc.base.account.service.account.net.UCAccountResponse;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import accountnet.AccountRequest;
import event.EventDispatcher2;
import event.NotificationIds;

import java.util.TreeMap;

/**
 * Has no callback, so callers learn the outcome only from the bind notifications.
 */
class BindMobileSmsTask implements Runnable {
    final AccountManager manager;
    final String mobile;
    final String smsCode;

    BindMobileSmsTask(AccountManager manager, String mobile, String smsCode) {
        this.manager = manager;
        this.mobile = mobile;
        this.smsCode = smsCode;
    }

    @Override
    public void run() {
        final TreeMap<String, String> message;
        // The bind info is read through the manager's static accessor each time, so changes made
        // by setThirdPartyLogin while the task runs can be seen mid-way.
        if (AccountManager.getThirdPartyLogin(manager) != null && AccountManager.getThirdPartyLogin(manager).needBindMobile()) {
            message = new TreeMap<>();
            message.put("method", "cas.loginWithSmsCodeAndToken");
            message.put("v", "1.3");
            if (null != AccountManager.getThirdPartyLogin(manager).getThirdParty()) {
                message.put("third_party_name", AccountManager.getThirdPartyLogin(manager).getThirdParty().getName());
                // TAOBAO, ZHIFUBAO and WECHAT send AUTH_CODE and other parties ACCESS_TOKEN, the
                // same choice as bindMobileWithAuthToken.
                TokenTypeEnum tokenType = TokenTypeEnum.ACCESS_TOKEN;
                if (AccountManager.getThirdPartyLogin(manager).getThirdParty() == ThirdParyBean.TAOBAO || AccountManager.getThirdPartyLogin(manager).getThirdParty() == ThirdParyBean.ZHIFUBAO || AccountManager.getThirdPartyLogin(manager).getThirdParty() == ThirdParyBean.WECHAT) {
                    tokenType = TokenTypeEnum.AUTH_CODE;
                }
                message.put("token_type", String.valueOf(tokenType.getName()));
                if (null != AccountManager.getThirdPartyLogin(manager).getThirdPartyToken()) {
                    message.put("third_party_token", AccountManager.getThirdPartyLogin(manager).getThirdPartyToken());
                }
                if (null != AccountManager.getThirdPartyLogin(manager).getOpenId()) {
                    message.put("open_id", AccountManager.getThirdPartyLogin(manager).getOpenId());
                }
            }
        } else {
            message = new TreeMap<>();
            message.put("method", "account.bindMobilePhoneBySmsCode");
            String serviceTicket = manager.getServiceTicket();
            message.put("service_ticket", serviceTicket);
        }
        // Mobile and code are added in both modes.
        message.put("mobile", mobile);
        message.put("sms_code", smsCode);

        final UCAccountResponse bindResult = AccountRequest.request(message);

        // Any status from 20000 to 39999 is success, for example 20003 / 20000 = 1.
        if (bindResult.getContentStatus() / 20000 == 1) {
            // In third-party mode the response is a login: its token is saved and the ticket
            // refreshed without toasts, and no bind toast is shown.
            if (AccountManager.getThirdPartyLogin(manager) != null && AccountManager.getThirdPartyLogin(manager).needBindMobile()) {
                LoginToken loginToken = LoginToken.parse(bindResult.jsonContent);
                if (loginToken != null) {
                    // 保存一下loginToken
                    loginToken.save();
                    if (!TextUtils.isEmpty(loginToken.ticket)) {
                        manager.refreshServiceTicket(new TicketRefreshCallback(manager), false);
                    }
                }
            } else {
                ToastManager.getInstance().showToast(R.string.mobile_binding_success, 0);
            }
            EventDispatcher2.getInstance().sendNotificationWithArgs(NotificationIds.MOBILE_BIND_SUCCESS, 0, 0, AccountManager.getThirdPartyLogin(manager));

        } else {
            // 50061 joins 51129 here, where bindMobileWithAuthToken uses 50024.
            if (bindResult.getContentStatus() == 51129 || bindResult.getContentStatus() == 50061) {
                AccountManager.handleMobileBindConflict(manager);
            } else if (bindResult.getContentStatus() == 51130) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_account_mobile_has_already), 0);
            } else if (bindResult.getContentStatus() == 50101) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_invalid_verification_code), 0);
            } else if (bindResult.getContentStatus() == 40004) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_request_is_out_of_limit), 0);
            } else if (bindResult.getContentStatus() == 50401) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_retry_count_of_verification_is_out_of_limit), 0);
            } else if (bindResult.getContentStatus() == 51174) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_mobile_over_limit), 0);
            } else if (bindResult.getContentStatus() == 51175) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_account_over_limit), 0);
            } else {
                String tips = bindResult.getInputErrorTips();
                if (TextUtils.isEmpty(tips)) {
                    tips = ResourceUtil.getString(R.string.mobile_binding_fail_unknown_error);
                }
                ToastManager.getInstance().showToast(tips, 0);
            }
            EventDispatcher2.getInstance().sendNotificationWithArgs(NotificationIds.MOBILE_BIND_FAIL, 0, 0, AccountManager.getThirdPartyLogin(manager));
        }
    }
}
