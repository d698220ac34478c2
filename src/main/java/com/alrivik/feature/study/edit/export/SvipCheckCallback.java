/*
 * Runs the given action when an SVIP check succeeds. When the check fails for lack of network it
 * shows a network-error toast. Any other failure ends silently, with no action and no toast.
 */
package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.ui.toast.ToastManager;

public final class SvipCheckCallback implements ValueCallback {
    public final Runnable val$whenSuccess;

    public SvipCheckCallback(Runnable runnable) {
        this.val$whenSuccess = runnable;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The value must be a non-null SvipResult, since the cast and the isSuccess call assume
        // it.
        CameraSVIPHelper.SvipResult svipResult = (CameraSVIPHelper.SvipResult) obj;
        if (svipResult.isSuccess()) {
            this.val$whenSuccess.run();
        } else if (svipResult.getErrorCode() == CameraSVIPHelper.ErrorCode.ERROR_NOT_NETWORK) {
            ToastManager.getInstance().showToast(R.string.camera_svip_rights_network_check_error_toast, 1);
        }
    }
}
