/*
 * Shows one fixed OCR toast, with its text taken from a string resource, every time it runs.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ShowOcrToastRunnable implements Runnable {

    public ShowOcrToastRunnable() {
    }

    @Override
    public final void run() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ScanTabOcrJsEventHelper_c4d0b79a), 0);
    }
}
