/*
 * When handed a window, attaches the presenter's loading view to it at full size, unless the view
 * already has a parent.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

class WindowValueCallback implements ValueCallback<AbsWindow> {

    final ScanPdfExportPresenter presenter;

    WindowValueCallback(ScanPdfExportPresenter helper) {
        presenter = helper;
    }

    @Override
    public void onReceiveValue(AbsWindow window) {
        // The parent check keeps the same view from being added a second time, which Android
        // rejects with an exception. A null window does nothing.
        if (window != null && ScanPdfExportPresenter.getLoadingView(presenter).getParent() == null) {
            window.getLayerContainer().addView(ScanPdfExportPresenter.getLoadingView(presenter), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

}
