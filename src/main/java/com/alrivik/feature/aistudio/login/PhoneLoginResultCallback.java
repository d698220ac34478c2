/*
 * Chooses a login dialog from a phone-auth result. A non-null PhoneAuthInfo opens
 * LoginBottomSheetDialog; null opens VerifyCodeLoginDialog styled with ASLoginBottomSheetDialog.
 * Each dialog gets a cancel listener that sends LOGIN_CANCELED, so cancelling either one reports
 * the same event.
 */
package com.alrivik.feature.aistudio.login;

import android.content.Context;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.account.phone.PhoneAuthInfo;

public final class PhoneLoginResultCallback implements ValueCallback {

    public final Context context;

    public PhoneLoginResultCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // A non-null value of any other type throws ClassCastException here.
        PhoneAuthInfo phoneAuthInfo = (PhoneAuthInfo) obj;
        Context context2 = this.context;
        if (phoneAuthInfo != null) {
            LoginBottomSheetDialog loginBottomSheetDialog = new LoginBottomSheetDialog(context2);
            loginBottomSheetDialog.setOnCancelListener(new LoginSheetCancelListener());
            loginBottomSheetDialog.show();
        } else {
            VerifyCodeLoginDialog verifyCodeLoginDialog = new VerifyCodeLoginDialog(context2, R.style.ASLoginBottomSheetDialog);
            verifyCodeLoginDialog.setOnCancelListener(new LoginDialogCancelListener());
            verifyCodeLoginDialog.show();
        }
    }
}
