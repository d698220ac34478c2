package com.alrivik.feature.personal.login.dialog;

/**
 * Posted to refresh the login-history tooltip of the dialog: fetches the history and shows it.
 */
final class LoginTaskRunnable implements Runnable {
    final JaltaLorDialog loginDialog;

    LoginTaskRunnable(JaltaLorDialog loginDialog) {
        this.loginDialog = loginDialog;
    }

    @Override
    public void run() {
        JaltaLorDialog.showLoginHistory(loginDialog);
    }
}
