package com.alrivik.feature.personal.login.dialog;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

/**
 * Gets the device's login history (AccountManager.fetchLoginHistory answers on a background thread)
 * and shows the "last used" tooltip on the login dialog from the UI thread.
 */
public final class RefreshAccountCallback implements ValueCallback<String> {
    private final PersonalLoginDialog dialog;

    public RefreshAccountCallback(PersonalLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceiveValue(final String value) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                PersonalLoginDialog.showLoginHistoryTooltip(dialog, value);
            }
        });
    }
}
