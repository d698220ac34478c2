/*
 * Shows a toast with the localized "playful video version not supported" message when run, so it
 * can be passed wherever a Runnable is expected.
 */
package com.alrivik.feature.videotemplate.controller;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ShowVersionNotSupportedToastTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.playful_video_ver_not_support), 0);
    }
}
