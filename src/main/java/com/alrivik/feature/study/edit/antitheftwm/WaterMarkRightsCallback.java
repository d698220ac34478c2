/*
 * Handles the rights-check result for an AntiTheftWindow. On success it applies the view model's
 * current config through the owner. A network error shows a toast, and every other failure is
 * ignored.
 */
package com.alrivik.feature.study.edit.antitheftwm;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.ui.toast.ToastManager;

class WaterMarkRightsCallback implements ValueCallback<CameraSVIPHelper.SvipResult> {
    final AntiTheftWindow owner;

    WaterMarkRightsCallback(AntiTheftWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onReceiveValue(CameraSVIPHelper.SvipResult result) {
        if (result.isSuccess()) {
            owner.applyConfig(AntiTheftWindow.getViewModel(owner).getConfig().getValue());
        } else {
            if (result.getErrorCode() == CameraSVIPHelper.ErrorCode.ERROR_NOT_NETWORK) {
                ToastManager.getInstance().showToast(R.string.camera_svip_rights_network_check_error_toast, 1);
            }
        }
    }
}
