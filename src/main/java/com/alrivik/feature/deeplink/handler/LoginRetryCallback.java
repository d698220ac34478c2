/*
 * Login listener that resends the pending IMPORT_DOCUMENTS request with the stored SelviDorData
 * once login succeeds. It unregisters on login or cancel, so each registration fires at most once.
 */
package com.alrivik.feature.deeplink.handler;

import login.LoginListener;
import login.LoginManager;
import app.selvidor.SelviDorData;
import message.EventDispatcher;
import account.ids.ToolbarItemIds;

/**
 * 登录成功后重新发送导入请求
 */
class LoginRetryCallback implements LoginListener {
    final SelviDorData params;

    LoginRetryCallback(SelviDorData params) {
        this.params = params;
    }

    @Override
    public void onLoginStart() {
    }

    @Override
    public void onLoginCancel() {
        // Cancelling drops the pending import without sending it.
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLoginFinish() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onLogin() {
        // Cancel also unregisters this listener, so it stays registered only until login or cancel.
        EventDispatcher.getInstance().send(ToolbarItemIds.IMPORT_DOCUMENTS, 0, 0, params);
        LoginManager.getInstance().removeListener(this);
    }
}
