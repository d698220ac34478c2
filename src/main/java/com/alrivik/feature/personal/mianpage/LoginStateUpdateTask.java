/*
 * Runnable that pushes a login flag into the account settings view and then, only when logged in,
 * broadcasts MSG_LOGGED_IN; the view is updated before the message goes out.
 */
package com.alrivik.feature.personal.mianpage;

import message.EventDispatcher;
import message.MessageIds;

public final class LoginStateUpdateTask implements Runnable {
    public final AccountSettingsPresenter presenter;
    public final boolean loggedIn;

    public LoginStateUpdateTask(AccountSettingsPresenter presenter, boolean loggedIn) {
        this.presenter = presenter;
        this.loggedIn = loggedIn;
    }

    @Override
    public final void run() {
        AccountSettingsPresenter presenter = this.presenter;
        presenter.view.setLoggedIn(loggedIn);
        // A false flag only updates the view and sends no message.
        if (loggedIn) {
            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.MSG_LOGGED_IN);
        }
    }
}
