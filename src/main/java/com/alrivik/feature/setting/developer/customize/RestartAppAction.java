/*
 * Dev-menu action that clears NavLocalDataHolder's data, then shows a long toast saying a restart
 * applies the change.
 */
package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import com.alrivik.ui.toast.ToastManager;

import devsetting.ActionCallback;
import galmevik.NavLocalDataHolder;

public final class RestartAppAction implements ActionCallback {
    @Override
    public final void run() {
        NavLocalDataHolder.INSTANCE.clear();
        ToastManager.getInstance().showToast("重启生效", Toast.LENGTH_LONG);
    }
}
