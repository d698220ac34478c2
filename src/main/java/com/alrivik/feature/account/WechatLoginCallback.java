/*
 * Ticket-refresh callback for a WECHAT login that holds the login response. For statuses other
 * than 20003 it broadcasts ACCOUNT_LOGIN_SUCCESS with ThirdParyBean.WECHAT. The ticket argument is
 * not read.
 */
package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.base.account.service.account.net.UCAccountResponse;

import event.EventDispatcher2;
import event.NotificationIds;
import app.jalsalix.WechatLoginListener;

class WechatLoginCallback implements ValueCallback<String> {
    final UCAccountResponse buffer;
    WechatLoginListener owner;

    WechatLoginCallback(WechatLoginListener listener, UCAccountResponse buffer) {
        this.buffer = buffer;
    }

    @Override
    public void onReceiveValue(String st) {
        if (20003 == buffer.getContentStatus()) {
            throw null;
        }
        // The notification carries the bean alone, the same argument form loginWithToken uses for
        // success.
        EventDispatcher2.getInstance().sendNotificationWithArgs(NotificationIds.ACCOUNT_LOGIN_SUCCESS, 0, 0, ThirdParyBean.WECHAT);
    }
}
