/*
 * Shows a short toast from a string resource and then answers the optional callback with null, so
 * a caller waiting for a value still gets a reply.
 */
package com.alrivik.feature.study.main.util;

import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ShowToastRunnable implements Runnable {
    /** callback */
    public final com.bririlin.kmp.base.utils.ValueCallback2 callback;

    public ShowToastRunnable(com.bririlin.kmp.base.utils.ValueCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        ToastManager.getInstance().showToast(
                ResourceUtil.getString(R.string.SnifferAssetUploadHelper_3c937690),
                Toast.LENGTH_SHORT
        );

        // A null callback only skips the reply; the toast is shown either way.
        if (callback != null) {
            callback.onReceiveValue(null);
        }
    }
}
