/*
 * Runnable that shows a toast built from a format string resource and the 1-based index of a file
 * that could not be decoded.
 */
package com.alrivik.feature.study.privacy;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ShowIndexToastTask implements Runnable {
    public final int index;

    public ShowIndexToastTask(int index) {
        this.index = index;
    }

    @Override
    public final void run() {
        ToastManager.getInstance().showToast(String.format(ResourceUtil.getString(R.string.ScanFilePrivacyConfig_b1923686), index), 0);
    }
}
