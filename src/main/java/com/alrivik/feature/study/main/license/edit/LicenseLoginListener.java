/*
 * Waits for a login on behalf of a LicenseCardEditWindow. Only onLogin acts: it starts a
 * membership query with a 3000 timeout, tagged license_export, whose callback resumes the window.
 */
package com.alrivik.feature.study.main.license.edit;

import login.LoginListener;
import login.LoginManager;
import com.alrivik.feature.study.main.member.CameraMemberHelper;

class LicenseLoginListener implements LoginListener {
    final LicenseCardEditWindow window;
    LicenseLoginListener(LicenseCardEditWindow window) {
        this.window = window;
    }

    @Override
    public void onAccountInfoUpdated() {

    }

    @Override
    public void onAccountStateChanged() {

    }

    @Override
    public void onLogin() {
        CameraMemberHelper.queryMemberWithTimeout(new LicenseEditWindowCallback(this),3000L,"license_export");
        // Unregistering after the first login means later logins do not start another query.
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onLoginCancel() {

    }
}
