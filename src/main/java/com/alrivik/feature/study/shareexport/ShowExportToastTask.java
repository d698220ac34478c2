/*
 * Runnable that shows the AbsShareExportHandler_4b21150f string resource as a toast, passing 0 as
 * the second showToast argument.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ShowExportToastTask implements Runnable {
    @Override
    public final void run() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.AbsShareExportHandler_4b21150f), 0);
    }
}
