/*
 * Puts the content view inside a MelriLioLayer and connects the two. The constructor binds a
 * legacy JS dispatcher to the content web view and gives the layer to the host. It adds the host
 * full-size, sets initial state 2, registers a JS event listener and then the host as state
 * listeners, and leaves dragging off. The other methods forward threshold, offset and drag
 * settings to the layer, hand out the dispatcher as the touch helper, and record the web scroll
 * position.
 */
package com.alrivik.feature.searchweb.window;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.jsbridge2.LegacyWebViewDispatcher;
import app.obdalin.JsDispatcherHub;
import app.obdalin.JsListener;
import melrilio.event.JsonUtils;

import com.alrivik.melrilio.MelriLioLayer;
import com.alrivik.melrilio.MelriLioTouchHandler;

public class MelriLioController {
    private MelriLioLayer melriLioLayer;
    private LegacyWebViewDispatcher webViewDispatcher;

    public MelriLioController(@NonNull Context context, @NonNull MelriLioHost contentView) {
        melriLioLayer = new MelriLioLayer(context);
        webViewDispatcher = new LegacyWebViewDispatcher();
        // The dispatcher is bound to the host's web view before the layer exists in the host, and
        // getTouchHelper later returns this same dispatcher.
        webViewDispatcher.bindWebView(contentView.getContentWebView().getWebView());

        contentView.setPopViewHelper(melriLioLayer);
        //添加搜索容器
        melriLioLayer.setPopView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        //设置初始状态
        melriLioLayer.setInitState(2);
        JsonUtils searchWindowJsDispatcher = new JsonUtils(JsDispatcherHub.getInstance());
        searchWindowJsDispatcher.setWebView(contentView);
        // The JS event listener is registered before the host, so it hears each state change ahead
        // of the host's own listener.
        melriLioLayer.addStateListener(searchWindowJsDispatcher);
        //添加容器逻辑监听
        melriLioLayer.addStateListener(contentView);
        // Dragging stays off until setDragEnable turns it on.
        melriLioLayer.setDragEnable(false);
    }

    public void setThresholdState(@MelriLioTouchHandler.ThresholdState int thresholdState, boolean forceAni, boolean isFeedBack, MelriLioLayer.SearchWindowCallback searchWindowCallback) {
        if (melriLioLayer != null) {
            melriLioLayer.setThreshold(thresholdState, forceAni, isFeedBack, searchWindowCallback);
        }
    }

    /**
     * Unlike the other setters, this forwards to the layer without checking for null.
     */
    public void setPopViewOffset(int offset, int duration) {
        melriLioLayer.setPopViewOffset(offset, duration);
    }

    public void setDragEnable(boolean isEnable) {
        if (melriLioLayer != null) {
            melriLioLayer.setDragEnable(isEnable);
        }
    }

    /** Last scroll position of the search web page under the layer (GUESS: kept for the layer's drag state, nothing reads it yet). */
    private int webScrollX;
    private int webScrollY;

    public void onWebScroll(int scrollX, int scrollY) {
        webScrollX = scrollX;
        webScrollY = scrollY;
    }

    public JsListener getTouchHelper() {
        return webViewDispatcher;
    }

    public MelriLioLayer getMelriLioLayer() {
        return melriLioLayer;
    }
}
