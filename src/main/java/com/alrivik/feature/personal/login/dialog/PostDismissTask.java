package com.alrivik.feature.personal.login.dialog;

/**
 * Closes the login dialog when run; posted to the UI thread after a failed login result.
 */
public final class PostDismissTask implements Runnable {
    public final PersonalLoginDialog dialog;

    public PostDismissTask(PersonalLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.dismiss();
    }
}
