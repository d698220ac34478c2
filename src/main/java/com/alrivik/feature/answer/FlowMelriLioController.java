/*
 * Drives a pop-up result view placed inside a FlowMelriLioLayer that sits in a caller-supplied
 * FrameLayout. The first show call builds the view, connects a JsonUtils bridge as the layer's
 * state listener, makes the view the layer's touch handler and adds the layer to the container.
 * Later show calls only show the pop view again. loadData, refresh, notifyState and sendEvent
 * forward to the view, so show must run before them. destroy detaches and releases both layer and
 * view.
 */
package com.alrivik.feature.answer;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.answer.view.FlowMelriLioLayer;
import com.alrivik.feature.answer.view.FlowStudyMelriLio;
import com.alrivik.feature.study.main.universal.result.DragTouchHandler;
import com.alrivik.feature.study.result.pop.CameraResultPopView;
import com.alrivik.feature.study.result.prerender.CameraWebData;
import com.alrivik.feature.study.result.prerender.PreRenderCallback;
import com.alrivik.feature.study.result.webbg.ResultBackgroundHost;

import melrilio.event.JsonUtils;
import app.obdalin.JsDispatcherHub;

import org.json.JSONObject;

import study.result.MelriLioController.MelriLioEventListener;
import app.jsbridge2.MelriLioApiHandler;

public class FlowMelriLioController {
    private Context context;
    private CameraResultPopView melriLio;
    private FlowMelriLioLayer webViewLayer;
    private JsonUtils jsonUtils;
    private FrameLayout container;
    private boolean useNewStyle = false;

    public FlowMelriLioController(@NonNull Context context, FrameLayout viewGroup, boolean newStyle) {
        this.context = context;
        this.container = viewGroup;
        // The layer is built here rather than in show, so setScrollListener works before the first
        // show.
        webViewLayer = new FlowMelriLioLayer(context, false);
        useNewStyle = newStyle;
    }

    public boolean show(MelriLioApiHandler.LoadUrlOptions options, String url) {
        // The whole setup block runs only while no view exists, so repeated show calls do not add
        // the layer twice.
        if (null == melriLio) {
            melriLio = new FlowStudyMelriLio(context, useNewStyle);
            melriLio.setMelriLioLayer(webViewLayer);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
            webViewLayer.configPopView(melriLio, lp, true);
            jsonUtils = new JsonUtils(JsDispatcherHub.getInstance());
            jsonUtils.setWebView(melriLio);
            webViewLayer.addStateListener(jsonUtils);
            // The cast requires FlowStudyMelriLio to be a DragTouchHandler. Otherwise a
            // ClassCastException is thrown here.
            webViewLayer.setTouchListener((DragTouchHandler) melriLio);

            if (null != webViewLayer && webViewLayer.getParent() != container) {
                // A view may have only one parent, and Android throws if a parented view is added
                // again, so the layer is detached from any other parent first.
                if (webViewLayer.getParent() != null) {
                    ((ViewGroup) webViewLayer.getParent()).removeView(webViewLayer);
                }
                // The layer fills the container and is anchored to its bottom edge.
                FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(-1, -1, Gravity.BOTTOM);
                container.addView(webViewLayer, lp1);
            }
        }
        webViewLayer.showPopView();
        return true;
    }

    /**
     * The view is destroyed and nulled, but webViewLayer is kept, so the null check guards only
     * the layer.
     */
    public void destroy() {
        if (null != webViewLayer) {
            container.removeView(webViewLayer);
            webViewLayer.release();
            if (null != melriLio) {
                melriLio.destroy();
                melriLio = null;
            }
        }
    }

    /**
     * Returns silently before the first show, because jsonUtils is created only there.
     */
    public void refresh() {
        if (jsonUtils == null) {
            return;
        }
        webViewLayer.reload(jsonUtils);
    }

    public CameraResultPopView getMelriLio() {
        return melriLio;
    }

    /**
     * Assumes show has run; melriLio is null before it.
     */
    public void loadData(@NonNull String webData, CameraWebData cameraWebData, PreRenderCallback callback, ResultBackgroundHost.ResultBackgroundListener listener) {
        ((FlowStudyMelriLio)melriLio).showResult(webData, cameraWebData, callback, listener);
    }

    public void prepareWebView(@NonNull String bizId, MelriLioEventListener eventListener) {
        TextUtils.isEmpty(bizId);
    }

    /**
     * Before show, or after destroy, the state is dropped.
     */
    public void notifyState(int state) {
        if (melriLio != null) {
            melriLio.setScrollState(state);
        }
    }

    public void setScrollListener(ScrollListener listener) {
        webViewLayer.setScrollListener(listener);
    }

    /**
     * Events sent while no view exists are dropped, not queued.
     */
    public void sendEvent(JSONObject data, int type) {
        if (null != melriLio) {
            melriLio.sendResultData(data, type);
        }
    }

    public interface ScrollListener {
        /** A drag on the layer's handle started. */
        void onThresholdChangeBegin();

        /** The drag moved by distanceY pixels; true when the window height changed. */
        boolean onThresholdChange(int distanceY);

        /** The drag ended. */
        void onThresholdChangeEnd();
    }
}
