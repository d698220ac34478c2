/*
 * Delayed step after a successful SMS-code verification that builds and shows the bind prompt for
 * a VerifyCodeAuthDialog. It runs only for a non-empty token. The token travels as the click
 * listener's tag to handleAuthBindDialogClick. Cancelling the prompt reports nothing back.
 */
package com.alrivik.feature.personal.auth.dialog;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.auth.IdentityVerificationStats;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.AppContextHolder;

class VerifyCodeAuthDialog$5
implements Runnable {
    final VerifyCodeAuthDialog dialog;
    final String token;

    VerifyCodeAuthDialog$5(VerifyCodeAuthDialog verifyCodeAuthDialog, String token) {
        this.dialog = verifyCodeAuthDialog;
        this.token = token;
    }

    public void run() {
        // An empty token, which is what a missing security_token becomes, skips the prompt
        // entirely.
        if (!this.token.isEmpty()) {
            VerifyCodeAuthDialog verifyCodeAuthDialog = this.dialog;
            ULog.i("VerifyCodeAuthDialog", "goto showAuthBindDialog");
            // The prompt is built on the application context from AppContextHolder, not on the
            // verify dialog's context.
            AdaptiveAuthDialog bindDialog = new AdaptiveAuthDialog(AppContextHolder.getContext());
            bindDialog.setDialogTitle(ResourceUtil.getString(R.string.mobile_auth_bind_agreement_title_text));
            bindDialog.setDialogSubtitle(ResourceUtil.getString(R.string.mobile_auth_bind_agreement_subtitle_text));
            bindDialog.setButtonTexts(ResourceUtil.getString(R.string.bind_license_title),
                    ResourceUtil.getString(R.string.bind_not));
            bindDialog.setDialogType(6);
            // Only the click listener carries the token; the cancel listener has no handling, so a
            // cancel ends the flow without a result.
            bindDialog.setOnClickListener(new VerifyCodeClickListener(verifyCodeAuthDialog, this.token));
            bindDialog.setOnCancelListener(new VerifyCodeEmptyCancelListener(verifyCodeAuthDialog));
            bindDialog.show();
            // The exposure is tracked only after show() is called, so it is recorded only when the
            // prompt is shown.
            StatAgent.trackExposure(IdentityVerificationStats.bindDialogDisplay, verifyCodeAuthDialog.buildLoginEntryParams());
        }
    }
}
