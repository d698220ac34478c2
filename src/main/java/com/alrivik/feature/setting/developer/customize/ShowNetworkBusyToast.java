/*
 * Developer action that shows one fixed toast saying the network is poor and asking for a retry
 * later.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.ui.toast.ToastManager;
import devsetting.ActionCallback;

public final class ShowNetworkBusyToast implements ActionCallback {
    @Override
    public final void run() {
        ToastManager.getInstance().showToast("网络不给力，请稍后重试", 0, 4);
    }
}
