/*
 * ValueCallback that records the window it receives on the SharePdfHelper and adds the helper's
 * loading view to that window's layer container, filling it in both dimensions.
 */
package com.alrivik.feature.study.share;

import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

class ScanLoadingPrepareHelper$1 implements ValueCallback<AbsWindow> {
    final /* synthetic */ SharePdfHelper helper;

    ScanLoadingPrepareHelper$1(SharePdfHelper helper) {
        this.helper = helper;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(AbsWindow currentWindow) {
        // A null window is ignored, and a view that already has a parent is not added again,
        // because Android rejects adding a child that is already attached.
        if (currentWindow != null && SharePdfHelper.getLoadingView(helper).getParent() == null) {
            SharePdfHelper.setWindow(helper, currentWindow);
            currentWindow.getLayerContainer().addView(SharePdfHelper.getLoadingView(helper), new FrameLayout.LayoutParams(-1, -1));
        }
    }
}
