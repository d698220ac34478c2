/*
 * Listens to the license folder dialog. The privacy link opens the folder-privacy agreement page
 * in a PrivacyWebDialog with a LicenseDismissListener attached. Agreeing stores the flag that
 * PrivacyAgreementChecker reads, so later checks do not show the dialog again.
 */
package com.alrivik.feature.study.main.license.model;

import app.context2.AppContextHolder;
import app.privacy.PrivacyWebDialog;
import com.alrivik.feature.study.main.license.view.LicenseFolderDialog;
import com.alrivik.model.SettingFlags;

class PrivacyAgreementListener implements LicenseFolderDialog.Listener {
    @Override
    public void onPrivacyClick() {
        PrivacyWebDialog privacyAgreementDialog = new PrivacyWebDialog(AppContextHolder.getCurrentContext(), "https://terms.example/legal-agreement/folder-privacy.html");
        privacyAgreementDialog.setOnDismissListener(new LicenseDismissListener());
        privacyAgreementDialog.show();
    }

    @Override
    public void onAgree() {
        // Saves agreement only; clicking the privacy link does not set this flag.
        SettingFlags.setBoolean("has_agreed_folder_privacy", true);
    }
}
