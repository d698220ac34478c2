/*
 * Handles the HashMap result of an SMS-code auth for a MobileAuthDialog, reading the auth_result
 * Boolean and the data JSONObject. When auth_result is TRUE and data is non-empty, it logs and
 * tracks success, then schedules MobileAuthDialog$8 to show the bind dialog unless data flags a
 * bind conflict. A FALSE or missing auth_result shows a failure toast and tracks a failure.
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

public final class MobileAuthResultCallback
implements ValueCallback {
    public final MobileAuthDialog dialog;

    public MobileAuthResultCallback(MobileAuthDialog mobileAuthDialog) {
        this.dialog = mobileAuthDialog;
    }

    public final void onReceiveValue(Object object) {
        // The map itself must be non-null; a missing key just yields null.
        HashMap map = (HashMap)object;
        MobileAuthDialog mobileAuthDialog = this.dialog;
        Boolean authResult = (Boolean)map.get("auth_result");
        JSONObject data = (JSONObject)map.get("data");
        // Boolean.TRUE.equals treats a null or FALSE auth_result as failure.
        if (Boolean.TRUE.equals(authResult)) {
            if (data != null && data.length() != 0) {
                ULog.i("MobileAuthDialog", "onSmsCodeComplete result: authSucceed");
                StatAgent.trackCustomEvent(19999, IdentityVerificationStats.verificationResult, mobileAuthDialog.buildStatParams("succeed", null));
                String token = data.optString("security_token");
                // A missing bind_conflict reads as false, so the bind dialog is scheduled 1000 ms
                // later; a missing security_token gives an empty token, which MobileAuthDialog$8
                // ignores.
                if (!data.optBoolean("bind_conflict")) {
                    ThreadManager.postDelayed(2, new MobileAuthDialog$8(mobileAuthDialog, token), 1000L);
                }
                return;
            }
            // TRUE with null or empty data ends silently, with no toast, stats or log.
            return;
        }
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_fail), 1);
        StatAgent.trackCustomEvent(19999, IdentityVerificationStats.verificationResult, mobileAuthDialog.buildStatParams("fail", null));
        ULog.i("MobileAuthDialog", "onSmsCodeComplete result: authFail");
    }
}
