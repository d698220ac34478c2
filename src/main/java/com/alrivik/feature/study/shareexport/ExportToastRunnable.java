package com.alrivik.feature.study.shareexport;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

/**
 * Shows a toast with a fixed string resource when run, so it can be posted to a thread as a task.
 */
public final class ExportToastRunnable implements Runnable {
    @Override
    public final void run() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.AbsShareExportHandler_7da5938b), 0);
    }
}
