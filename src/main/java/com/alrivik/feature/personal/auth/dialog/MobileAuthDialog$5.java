/*
 * Hides the one-key container and shows the manual phone-number container of a MobileAuthDialog,
 * using 8 for View.GONE and 0 for View.VISIBLE.
 */
package com.alrivik.feature.personal.auth.dialog;

class MobileAuthDialog$5
implements Runnable {
    final MobileAuthDialog dialog;

    MobileAuthDialog$5(MobileAuthDialog mobileAuthDialog) {
        this.dialog = mobileAuthDialog;
    }

    public void run() {
        MobileAuthDialog.getHotKeyContainer(this.dialog).setVisibility(8);
        MobileAuthDialog.getPhoneContainer(this.dialog).setVisibility(0);
    }
}
