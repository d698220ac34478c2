/*
 * Handles the JSON result of the one-key auth button for a MobileAuthDialog. A non-empty result
 * counts as success: it is logged and tracked, and unless a bind conflict is flagged,
 * MobileAuthDialog$6 is scheduled to show the bind dialog with the security token. A null or empty
 * result shows a failure toast and tracks a failure.
 */
package com.alrivik.feature.personal.auth.dialog;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.auth.IdentityVerificationStats;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

public final class MobileAuthButtonCallback
implements ValueCallback {
    public final MobileAuthDialog dialog;

    public MobileAuthButtonCallback(MobileAuthDialog mobileAuthDialog) {
        this.dialog = mobileAuthDialog;
    }

    public final void onReceiveValue(Object object) {
        JSONObject data = (JSONObject)object;
        MobileAuthDialog mobileAuthDialog = this.dialog;
        // Success is judged only by the JSON having at least one key; {"security_token":"abc"}
        // succeeds, {} and null fail.
        if (data != null && data.length() != 0) {
            ULog.i("MobileAuthDialog", "mAuthBtn result:authSucceed");
            StatAgent.trackCustomEvent(19999, IdentityVerificationStats.verificationResult, mobileAuthDialog.buildStatParams("succeed", null));
            // optString returns an empty string when the key is missing, and MobileAuthDialog$6
            // then skips the bind dialog.
            String token = data.optString("security_token");
            // optBoolean defaults to false, so a missing bind_conflict key still schedules the
            // bind dialog; a true value ends the handling after the stats.
            if (!data.optBoolean("bind_conflict")) {
                // The bind dialog is posted with a 1000 ms delay through ThreadManager.
                ThreadManager.postDelayed(2, new MobileAuthDialog$6(mobileAuthDialog, token), 1000L);
            }
            return;
        }
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_fail), 1);
        ULog.i("MobileAuthDialog", "mAuthBtn result: authFail");
        StatAgent.trackCustomEvent(19999, IdentityVerificationStats.verificationResult, mobileAuthDialog.buildStatParams("fail", null));
    }
}
