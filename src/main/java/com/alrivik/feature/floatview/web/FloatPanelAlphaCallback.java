/*
 * Applies a stored alpha to every WebToolFloatPanel among the float-container children of a web
 * window. The callback expects an AbsWindow. It acts only when that window is a WebWindow on a
 * network URL whose page layer exists and reports its float panel as showing, and it leaves all
 * other children untouched.
 */
package com.alrivik.feature.floatview.web;

import android.view.View;
import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebPageLayer;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;

import java.util.List;

import collection.CollectionUtils;

public final class FloatPanelAlphaCallback implements ValueCallback {
    public final float alpha;

    public FloatPanelAlphaCallback(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // A null value casts without error and then fails the instanceof check, so nothing
        // happens.
        AbsWindow window = (AbsWindow) obj;
        if (window instanceof WebWindow && URLUtil.isNetworkUrl(window.getUrl())) {
            WebPageLayer webPageLayer = ((WebWindow) window).getWebPageLayer();
            if (webPageLayer != null) {
                if (!webPageLayer.isFloatPanelShowing()) {
                    return;
                }
                List<View> extFloatChildren = webPageLayer.getFloatContainerChildren();
                if (CollectionUtils.isEmpty(extFloatChildren)) {
                    return;
                }
                for (View childView : extFloatChildren) {
                    if (childView instanceof WebToolFloatPanel) {
                        childView.setAlpha(alpha);
                    }
                }
            }
        }
    }
}
