/*
 * Runnable that, when run, shows one toast from a fixed string resource, passing 1 as the second
 * showToast argument; it holds no state.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class AssetMethodToastTask
implements Runnable {
    public AssetMethodToastTask() {
    }

    @Override
    public final void run() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.AssetMethodHandler_f33fd5e0), 1);
    }
}
