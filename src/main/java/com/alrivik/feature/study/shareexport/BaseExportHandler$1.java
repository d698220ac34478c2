/*
 * Callback that adds the handler's shared loading view to a delivered window's layer container; a
 * null window is ignored and nothing is added.
 */
package com.alrivik.feature.study.shareexport;

import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

class BaseExportHandler$1 implements ValueCallback<AbsWindow> {
    final BaseExportHandler exportHandler;

    BaseExportHandler$1(com.alrivik.feature.study.shareexport.BaseExportHandler exportHandler) {
        this.exportHandler = exportHandler;
    }

    @Override
    public void onReceiveValue(AbsWindow window) {
        if (window != null) {
            // -1 by -1 is MATCH_PARENT in both dimensions, so the loading view covers the whole
            // layer container.
            window.getLayerContainer().addView(exportHandler.mLoadingView, new FrameLayout.LayoutParams(-1, -1));
        }
    }
}
