/*
 * Menu action that calls the account manager's uid getter each time it is triggered.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.account.AccountManager;

import devsetting.ActionCallback;

public final class GetAccountUidAction implements ActionCallback {
    @Override
    public final void onAction() {
        AccountManager.getInstance().getUid();
    }
}
