/*
 * Handles the HashMap result of an SMS-code auth for a VerifyCodeAuthDialog. When auth_result is
 * TRUE and data is non-empty, it logs and tracks success, reads the security token, and unless a
 * bind conflict is flagged, posts VerifyCodeAuthDialog$5 after 1000 ms to show the bind prompt.
 * Otherwise it shows a failure toast and tracks a failure, except when auth_result is TRUE with
 * empty data.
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

import java.util.HashMap;

import org.json.JSONObject;

public final class VerifyCodeResultCallback
implements ValueCallback {
    public final VerifyCodeAuthDialog dialog;

    public VerifyCodeResultCallback(VerifyCodeAuthDialog verifyCodeAuthDialog) {
        this.dialog = verifyCodeAuthDialog;
    }

    public final void onReceiveValue(Object object) {
        HashMap map = (HashMap)object;
        VerifyCodeAuthDialog verifyCodeAuthDialog = this.dialog;
        // The map must be non-null; an absent auth_result or data key just reads as null.
        Boolean authResult = (Boolean)map.get("auth_result");
        JSONObject data = (JSONObject)map.get("data");
        if (Boolean.TRUE.equals(authResult)) {
            // Success also needs at least one key in data; {"security_token":"t"} proceeds, {}
            // does not.
            if (data != null && data.length() != 0) {
                ULog.i("VerifyCodeAuthDialog", "onSmsCodeComplete result: authSucceed");
                StatAgent.trackCustomEvent(19999, IdentityVerificationStats.verificationResult, verifyCodeAuthDialog.getStatParams("succeed", null));
                String token = data.optString("security_token");
                // optBoolean returns false for a missing key, so only an explicit true
                // bind_conflict suppresses the prompt.
                if (!data.optBoolean("bind_conflict")) {
                    ThreadManager.postDelayed(2, new VerifyCodeAuthDialog$5(verifyCodeAuthDialog, token), 1000L);
                }
                return;
            }
            // TRUE with null or empty data returns without a toast, stats or log.
            return;
        }
        // Reached when auth_result is FALSE or null.
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_fail), 1);
        StatAgent.trackCustomEvent(19999, IdentityVerificationStats.verificationResult, verifyCodeAuthDialog.getStatParams("fail", null));
        ULog.i("VerifyCodeAuthDialog", "onSmsCodeComplete result: authFail");
    }
}
