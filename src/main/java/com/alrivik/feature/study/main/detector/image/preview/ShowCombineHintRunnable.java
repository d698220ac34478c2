/*
 * Runnable that shows one fixed common toast with duration argument 0. It holds no state, so one
 * instance can be posted any number of times.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ShowCombineHintRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.PdfLongImageCombineJumpHelper_22226ad0), 0);
    }
}
