/*
 * Passes a membership query result back to the edit window: whatever boolean arrives, onResult
 * hands the listener's window to LicenseCardEditWindow.openPurchasePageOrExport.
 */
package com.alrivik.feature.study.main.license.edit;

import camera.member.BoolCallback;

public final class LicenseEditWindowCallback implements BoolCallback {
    public final LicenseLoginListener loginListener;

    public LicenseEditWindowCallback(LicenseLoginListener licenseLoginListener) {
        this.loginListener = licenseLoginListener;
    }

    @Override // d61.BoolCallback
    public final void onResult(boolean result) {
        LicenseCardEditWindow.openPurchasePageOrExport(this.loginListener.window);
    }
}
