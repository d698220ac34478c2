/*
 * Chooses which MobileAuthDialog layout to show once phone auth info arrives. A null PhoneAuthInfo
 * posts MobileAuthDialog$5 to show the manual phone container; a non-null one posts
 * MobileAuthDialog$4 to fill in the one-key container. Both paths record the same display exposure
 * with the dialog's login entry parameters.
 */
package com.alrivik.feature.personal.auth.dialog;

import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.phone.PhoneAuthInfo;
import com.alrivik.feature.personal.auth.IdentityVerificationStats;
import com.ucweb.common.util.thread.ThreadManager;

class MobileAuthDialog$3
implements ValueCallback<PhoneAuthInfo> {
    final MobileAuthDialog dialog;

    MobileAuthDialog$3(MobileAuthDialog mobileAuthDialog) {
        this.dialog = mobileAuthDialog;
    }

    @Override
    public void onReceiveValue(PhoneAuthInfo phoneAuthInfo) {
        if (phoneAuthInfo == null) {
            ULog.i("MobileAuthDialog", "now gotoshowPhoneContainer");
            // View changes are posted through ThreadManager rather than made inside this callback.
            ThreadManager.post(2, new MobileAuthDialog$5(this.dialog));
            StatAgent.trackExposure(IdentityVerificationStats.popupVerificationDisplay, this.dialog.getLoginEntryParams());
            return;
        }
        ULog.i("MobileAuthDialog", "now gotoshowHotKeyContainer");
        ThreadManager.post(2, new MobileAuthDialog$4(this.dialog, phoneAuthInfo));
        // The exposure is tracked right after posting, before the posted runnable has run.
        StatAgent.trackExposure(IdentityVerificationStats.popupVerificationDisplay, this.dialog.getLoginEntryParams());
    }
}
