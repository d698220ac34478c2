package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

/**
 * Shows a common toast from a string resource. MergeLongImageTask posts it to the UI thread when
 * combining the images throws.
 */
public final class ShowAlbumPickToastTask implements Runnable {

    @Override
    public void run() {
        ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.CameraAlbumPicPickHandler_ea5a9071), 0);
    }
}
