/*
 * Delayed step that shows the dialog's bind dialog for a security token. An empty token does
 * nothing, and a null token would throw on isEmpty.
 */
package com.alrivik.feature.personal.auth.dialog;

class MobileAuthDialog$6
implements Runnable {
    final MobileAuthDialog dialog;
    final String token;

    MobileAuthDialog$6(MobileAuthDialog mobileAuthDialog, String token) {
        this.dialog = mobileAuthDialog;
        this.token = token;
    }

    public void run() {
        if (!this.token.isEmpty()) {
            this.dialog.showAuthBindDialog(this.token);
        }
    }
}
