/*
 * Receives the current window answered to GET_CURRENT_WINDOW and adds the handler's loading
 * overlay to its layer container. The overlay fills the container in both directions, since -1 is
 * MATCH_PARENT; a null window leaves the overlay unattached.
 */
package com.alrivik.feature.study.edit.antitheftwm.handler;

import android.widget.FrameLayout;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

class LoadingViewAttachCallback implements ValueCallback2 {
    final AssetEditHandler handler;

    LoadingViewAttachCallback(AssetEditHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceiveValue(Object absWindow) {
        AbsWindow absWindow2 = (AbsWindow) absWindow;
        if (absWindow2 != null) {
            absWindow2.getLayerContainer().addView(AssetEditHandler.getLoadingView(handler), new FrameLayout.LayoutParams(-1, -1));
        }
    }
}
