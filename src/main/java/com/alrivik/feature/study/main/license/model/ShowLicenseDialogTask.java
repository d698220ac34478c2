/*
 * Runnable that shows a LicenseFolderDialog on the application context, passing it a new
 * PrivacyAgreementListener.
 */
package com.alrivik.feature.study.main.license.model;

import app.context2.AppContextHolder;

import com.alrivik.feature.study.main.license.view.LicenseFolderDialog;

public final class ShowLicenseDialogTask implements Runnable {
    @Override
    public final void run() {
        new LicenseFolderDialog(AppContextHolder.getContext(), new PrivacyAgreementListener()).show();
    }
}
