/*
 * Shows a toast with the localized "playful video data invalid" message when run, so it can be
 * handed to any executor or handler.
 */
package com.alrivik.feature.videotemplate.controller;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ShowDataInvalidToastTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.playful_video_data_invalid), 0);
    }
}
