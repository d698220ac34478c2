/*
 * Runs an action once a rights check succeeds. On failure it shows a toast only for the no-network
 * error, and other errors pass silently.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.ui.toast.ToastManager;

public final class SvipCheckCallback implements ValueCallback {
    public final Runnable action;

    public SvipCheckCallback(Runnable runnable) {
        this.action = runnable;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // Expects a CameraSVIPHelper.SvipResult; any other type fails the cast.
        CameraSVIPHelper.SvipResult result = (CameraSVIPHelper.SvipResult) obj;
        if (result.isSuccess()) {
            action.run();
            return;
        }
        if (result.getErrorCode() == CameraSVIPHelper.ErrorCode.ERROR_NOT_NETWORK) {
            // 检查没网络
            ToastManager.getInstance().showToast(R.string.camera_svip_rights_network_check_error_toast, 1);
        }
    }
}
