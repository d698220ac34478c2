/*
 * Ticket-refresh callback holding a login response and testing its status against 20000 and 20003,
 * the login and registration codes the manager's own flows tell apart. For other statuses it shows
 * the login_success toast and reads the LOGIN_STATE_CHANGED id. The refreshed ticket passed in is
 * not read.
 */
package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.base.account.service.account.net.UCAccountResponse;
import com.alrivik.ui.toast.ToastManager;

import event.EventDispatcher2;
import event.NotificationIds;

class PostLoginCallback implements ValueCallback<String> {
    final UCAccountResponse response;
    PostLoginRunnable owner;

    PostLoginCallback(PostLoginRunnable owner, UCAccountResponse response) {
        this.response = response;
    }

    @Override
    public void onReceiveValue(String st) {
        if (20000 == response.getContentStatus()) {
            throw null;
        }
        if (20003 == response.getContentStatus()) {
            throw null;
        }
        ToastManager.getInstance().showToast(R.string.login_success, 0);
        EventDispatcher2.getInstance();
        int notificationId = NotificationIds.LOGIN_STATE_CHANGED;
        throw null;
    }
}
