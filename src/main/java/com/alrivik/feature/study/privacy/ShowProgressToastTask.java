/*
 * Runnable that shows a progress toast from a format string resource, filled with the current
 * 1-based index and the total file count, e.g. 3 and 10 for the third of ten files.
 */
package com.alrivik.feature.study.privacy;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ShowProgressToastTask implements Runnable {
    public final int index;
    public final int total;

    public ShowProgressToastTask(int index, int total) {
        this.index = index;
        this.total = total;
    }

    @Override
    public final void run() {
        ToastManager.getInstance().showToast(String.format(ResourceUtil.getString(R.string.ScanFilePrivacyConfig_dcf6353b), index, total), 0);
    }
}
