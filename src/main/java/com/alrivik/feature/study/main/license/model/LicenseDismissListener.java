/*
 * Dialog dismiss listener that calls PrivacyAgreementChecker.checkAndRequestPrivacy each time the
 * dialog closes, so the privacy check runs again.
 */
package com.alrivik.feature.study.main.license.model;

import android.content.DialogInterface;

public final class LicenseDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        PrivacyAgreementChecker.checkAndRequestPrivacy();
    }
}
