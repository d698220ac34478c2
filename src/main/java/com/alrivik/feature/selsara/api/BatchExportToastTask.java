/*
 * Runnable that shows one toast built from a string resource through the shared ToastManager
 * instance, passing 0 as the second showToast argument.
 */
package com.alrivik.feature.selsara.api;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class BatchExportToastTask implements Runnable {
    public BatchExportToastTask() {
    }

    @Override
    public void run() {
        ToastManager.getInstance().showToast((ResourceUtil.getString(R.string.BatchExportAssetHandler_512f508c)), 0);
    }
}
