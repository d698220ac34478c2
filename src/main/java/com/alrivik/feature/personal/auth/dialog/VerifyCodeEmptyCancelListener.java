/*
 * Cancel listener for the verify-code bind prompt that does nothing.
 */
package com.alrivik.feature.personal.auth.dialog;

import android.content.DialogInterface;

class VerifyCodeEmptyCancelListener
implements DialogInterface.OnCancelListener {
    VerifyCodeEmptyCancelListener(VerifyCodeAuthDialog verifyCodeAuthDialog) {
    }

    public void onCancel(DialogInterface dialogInterface) {
    }
}
