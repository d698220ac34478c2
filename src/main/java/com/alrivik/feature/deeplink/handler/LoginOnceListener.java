/*
 * One-shot login listener: on the next login it dispatches OPEN_DOC_IMPORT with the stored payload
 * and then unregisters itself, while a cancelled login unregisters it without dispatching. Other
 * account events are ignored, so the listener stays registered through them.
 */
package com.alrivik.feature.deeplink.handler;

import account.ids.ToolbarItemIds;
import login.LoginListener;
import login.LoginManager;
import app.selvidor.SelviDorData;
import app.message.MessageDispatcher;

class LoginOnceListener implements LoginListener {
    final SelviDorData payload;

    LoginOnceListener(SelviDorData payload) {
        this.payload = payload;
    }

    @Override
    public void onAccountChanged() {

    }

    @Override
    public void onAccountRefreshed() {

    }

    @Override
    public void onLogin() {
        MessageDispatcher.getInstance().sendMessageWithArgs(ToolbarItemIds.OPEN_DOC_IMPORT, 0, 0, payload);
        // 登录后只处理一次，随即注销自身
        LoginManager.getInstance().removeLoginListener(this);
    }

    @Override
    public void onLoginCancel() {
        LoginManager.getInstance().removeLoginListener(this);
    }

    @Override
    public void onLogout() {

    }
}
