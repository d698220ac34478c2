/*
 * Sends the SMS code for a phone bind, as a Runnable that blocks on AccountRequest. With a phone
 * bind pending in the manager's thirdPartyLogin, it asks for the code of a third-party login,
 * carrying the stored name, token and open id. Otherwise it asks for a bind code with the current
 * ticket. callback hears TRUE on success. On failure it is not called, and only a status-specific
 * toast appears.
 */
package com.alrivik.feature.account;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.base.account.service.account.login.TokenTypeEnum;
import com.uc.base.account.service.account.net.UCAccountResponse;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import accountnet.AccountRequest;

import java.util.TreeMap;

class SendMobileSmsTask implements Runnable {
    final AccountManager manager;
    final String mobile;
    final ValueCallback callback;

    SendMobileSmsTask(AccountManager manager, String mobile, ValueCallback callback) {
        this.manager = manager;
        this.mobile = mobile;
        this.callback = callback;
    }

    @Override
    public void run() {
        TreeMap<String, String> message = new TreeMap<>();
        // Same third-party fields and token-type choice as BindMobileSmsTask, so change the three
        // places together.
        if (AccountManager.getThirdPartyLogin(manager) != null && AccountManager.getThirdPartyLogin(manager).needBindMobile()) {
            message.put("method", "cas.sendSmsCodeForMobileAuthAndLogin");
            message.put("v", "1.3");
            if (null != AccountManager.getThirdPartyLogin(manager).getThirdParty()) {
                message.put("third_party_name", AccountManager.getThirdPartyLogin(manager).getThirdParty().getName());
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
            message.put("method", "account.sendSmsCodeForBindMobilePhone");
            message.put("service_ticket", manager.getServiceTicket());
        }
        message.put("mobile", mobile);
        final UCAccountResponse result = AccountRequest.request(message);
        // Integer division accepts any status from 20000 to 39999, for example 20003 / 20000 = 1
        // and 40004 / 20000 = 2.
        if (result.getContentStatus() / 20000 == 1) {
            if (callback != null) {
                callback.onReceiveValue(Boolean.TRUE);
            }
        } else {
            if (result.getContentStatus() == 51130) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_account_mobile_has_already), 0);
            } else if (result.getContentStatus() == 40004) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_request_is_out_of_limit), 0);
            } else if (result.getContentStatus() == 51174) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_mobile_over_limit), 0);
            } else if (result.getContentStatus() == 50402 || result.getContentStatus() == 50073) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_retry_too_much_in_sixty_second), 0);
            } else {
                // Unknown statuses show the server tip, or the unknown-error text when the server
                // gave none.
                String tips = result.getInputErrorTips();
                if (TextUtils.isEmpty(tips)) {
                    tips = ResourceUtil.getString(R.string.mobile_binding_fail_unknown_error);
                }
                ToastManager.getInstance().showToast(tips, 0);
            }
        }
    }
}
