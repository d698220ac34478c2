package com.alrivik.feature.study.home;

import android.content.Context;

import com.bririlin.browser.R;

/**
 * The home camera's tab layer: the space it keeps above the camera content.
 */
public class HomeCameraTabLayer {

    /**
     * The default top bar margin below the status bar, before the real bar margins arrive
     * through applyViewParams ("TOP_BAR_MARGIN"). It is the full top bar height that
     * CameraPreviewViewStub gives the top bar (dd60).
     */
    public static int getTabBarMargin(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.dd60);
    }
}
