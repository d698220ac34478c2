/*
 * Runnable that shows one fixed common toast with duration argument 0. It holds no state, so one
 * instance can be reused freely.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ShowCombineNoticeRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.PdfLongImageCombineJumpHelper_aaab6054), 0);
    }
}
