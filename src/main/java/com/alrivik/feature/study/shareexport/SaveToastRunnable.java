/*
 * Shows a toast with a fixed string resource when run, so it can be posted to a thread as a task.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class SaveToastRunnable implements Runnable {
    @Override
    public final void run() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.AbsShareExportHandler_93d90844), 0);
    }
}
