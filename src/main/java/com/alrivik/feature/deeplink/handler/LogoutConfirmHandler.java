/*
 * Shows a logout confirmation dialog for a logged-in account when a request arrives. The dialog's
 * button clicks go to a separate listener that performs the logout itself.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.context2.AppContextHolder;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;

public class LogoutConfirmHandler implements CachedAdMatcher {

    private void showLogoutConfirm() {
        // Without a login there is nothing to log out, so no dialog appears.
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }

        final ProDialog3 mLogoutDialog = new ProDialog3(AppContextHolder.getContext(), true, false);
        mLogoutDialog.setTitleText(ResourceUtil.getString(R.string.account_settings_logout_confirm_title));
        mLogoutDialog.setContentText(ResourceUtil.getString(R.string.account_settings_logout_confirm_content));
        mLogoutDialog.setDialogType(5);
        // The cancel text is given first and the logout text second.
        mLogoutDialog.setButtonTexts(
                ResourceUtil.getString(R.string.account_settings_logout_confirm_cancel),
                ResourceUtil.getString(R.string.account_settings_logout_confirm_logout)

        );
        // A new listener is attached each time the dialog is built.
        mLogoutDialog.setOnClickListener(new LogoutDialogListener());
        mLogoutDialog.show();
    }

    @Override
    public boolean matches(AdRequestParams request) {
        // Errors while building or showing the dialog are caught here, so the request is reported
        // as handled in every case.
        try {
            showLogoutConfirm();
        } catch (Exception e) {
        }
        return true;
    }


}
