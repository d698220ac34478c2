/*
 * Hosts the result web view inside a draggable pop layer that is attached to a container given by
 * the caller. The first showResult call builds the web view, wires a JsonUtils state listener to
 * it, sets default thresholds and attaches the layer, then hands a DeferredTaskRunnable to the
 * layer to run later; later calls run that runnable at once. updatePosition reapplies thresholds,
 * drag and state from load options. loadPage, callJsFunction and setOnClickCallback use the web
 * view without a null check, so showResult must run before them; release tears the views down.
 */
package com.alrivik.feature.study.result.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import click.SafeClickListener;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.result.prerender.CameraWebData;
import com.alrivik.feature.study.result.prerender.PreRenderCallback;
import com.alrivik.feature.study.result.webbg.ResultBackgroundHost;
import com.alrivik.melrilio.MelriLioLayer;
import com.alrivik.ui.resource.ResourceUtil;
import app.obdalin.JsDispatcherHub;
import melrilio.event.JsonUtils;
import org.json.JSONObject;
import study.result.MelriLioController;
import app.jsbridge2.MelriLioApiHandler;
import app.sysinfo.DimenUtil;

public class CameraResultPopController {

    /**
     * Null until showResult creates it, and set back to null by release.
     */
    private CameraStudyMelriLio webView;
    private MelriLioLayer popLayer;
    private ViewGroup container;
    private Context context;
    /**
     * Handed to each CameraStudyMelriLio this controller creates.
     */
    private boolean preloaded = false;

    public CameraResultPopController(@NonNull Context context, ViewGroup container, boolean preloaded) {
        this.context = context;
        this.container = container;
        // The layer exists from construction on, so getMelriLioLayer and updatePosition can reach
        // it before showResult, but it joins the container only inside showResult.
        popLayer = new MelriLioLayer(context, false);
        this.preloaded = preloaded;
    }

    public boolean showResult(final MelriLioApiHandler.LoadUrlOptions loadUrlOptions, String tabId, final boolean hideNavigation) {
        boolean needDelay = false;
        // Views are built only while webView is null, which means on the first call or after
        // release; needDelay remembers that this happened.
        if (webView == null) {
            webView = new CameraStudyMelriLio(context, preloaded, hideNavigation);
            webView.setMelriLioLayer(popLayer);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // wholeTopic is used only for the bottom threshold below.
            boolean wholeTopic = TextUtils.equals(tabId, NorsaNixID.STUDY_TOPIC_WHOLE.getUniqueTabId());
            // With navigation hidden the page starts at the top; otherwise a 100 dp gap is left
            // above it, converted to pixels.
            layoutParams.topMargin = DimenUtil.dpToPx(hideNavigation ? 0f : 100f);

            popLayer.configPopView(webView, layoutParams, true);

            JsonUtils jsonUtils = new JsonUtils(JsDispatcherHub.getInstance());
            jsonUtils.setWebView(webView);
            popLayer.addStateListener(jsonUtils);

            // Each threshold packs a mode value and an offset in dp into one long for the layer.
            long topThreshold = MelriLioLayer.packInts(2, 0);
            // The middle stop sits at half the screen height, turned from px to dp; a 2400 px
            // screen gives pxToDp(1200).
            long middleThreshold = MelriLioLayer.packInts(1, ResourceUtil.pxToDp(DimenUtil.getScreenHeight() / 2));
            // The whole-topic tab gets a 60 dp bottom offset and every other tab gets 0.
            long bottomThreshold =
                    MelriLioLayer.packInts(1, wholeTopic ? 60 : 0);
            popLayer.setThresholdOffsets(topThreshold, middleThreshold, bottomThreshold);

            // Dragging is turned off whenever navigation is hidden.
            popLayer.setDragEnable(!hideNavigation);

            popLayer.applyInitState(1, false);
            // A view can have only one parent and addView throws if it already has one, so the
            // layer is removed from any other parent before it is added to container.
            if (popLayer != null && popLayer.getParent() != container) {
                if (popLayer.getParent() != null) {
                    ((ViewGroup) popLayer.getParent()).removeView(popLayer);
                }
                container.addView(popLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            needDelay = true;
        }
        Runnable runnable = new DeferredTaskRunnable(this, loadUrlOptions, hideNavigation);
        if (needDelay) {
            // the pop layer was just attached, so run once it is ready
            popLayer.addPendingRunnable(runnable);
        } else {
            // No views were just created, so the load runs synchronously on this call.
            runnable.run();
        }
        // Returns true on both paths.
        return true;
    }

    /**
     * The layer is removed from the container before it is released, and the web view is destroyed
     * and nulled so that the next showResult builds a new one.
     */
    public void release() {
        if (popLayer != null) {
            container.removeView(popLayer);
            popLayer.release();
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
        }
    }

    /**
     * Offsets in the options are divided by screen density and truncated, so a top of 300 at
     * density 3.0 becomes 100 dp. Dragging needs both visible navigation and enableDrag. Null
     * options change nothing and do not show the pop view.
     */
    public static void updatePosition(CameraResultPopController controller,
                                      MelriLioApiHandler.LoadUrlOptions loadUrlOptions,
                                      boolean hideNavigation) {
        if (loadUrlOptions != null) {
            long topThreshold = MelriLioLayer.packInts(loadUrlOptions.topMode, (int) (((float) loadUrlOptions.top) / DimenUtil.getDensity()));
            long middleThreshold =
                    MelriLioLayer.packInts(loadUrlOptions.middleMode, (int) (((float) loadUrlOptions.middle) / DimenUtil.getDensity()));
            long bottomThreshold =
                    MelriLioLayer.packInts(loadUrlOptions.bottomMode, (int) (((float) loadUrlOptions.bottom) / DimenUtil.getDensity()));
            controller.popLayer.setThresholdOffsets(topThreshold, middleThreshold, bottomThreshold);
            controller.popLayer.setDragEnable(!hideNavigation && loadUrlOptions.enableDrag);
            // A negative state leaves the layer's current state as it is.
            if (loadUrlOptions.state >= 0) {
                controller.popLayer.applyInitState(loadUrlOptions.state, loadUrlOptions.withAnimation);
            }

            // Every non-null options call ends by showing the pop view.
            controller.popLayer.showPopView();
        }
    }

    public CameraResultPopView getWebView() {
        return webView;
    }

    public MelriLioLayer getMelriLioLayer() {
        return popLayer;
    }

    public void refresh() {
        // The instanceof test is false while webView is null, so the call then does nothing.
        if (webView instanceof CameraStudyMelriLio) {
            webView.resetSwiper();
        }
    }

    /**
     * Needs the web view that showResult creates, since webView is used here without a null check.
     */
    public void loadPage(@NonNull String url, CameraWebData resultData, PreRenderCallback callback,
                         ResultBackgroundHost.ResultBackgroundListener bgListener) {
        webView.loadResult(url, resultData, callback, bgListener);
    }

    public void callJsFunction(@NonNull String functionName, MelriLioController.MelriLioEventListener listener) {
        webView.loadPreRenderUrl(functionName, listener);
    }

    /**
     * Does nothing until showResult has created the web view.
     */
    public void setPageState(int state) {
        if (webView != null) {
            webView.setScrollState(state);
        }
    }

    /**
     * Each click that passes SafeClickListener posts true to eventLiveData; this also needs the
     * web view to exist.
     */
    public void setOnClickCallback(String btnText, EventLiveData<Boolean> eventLiveData) {
        webView.showActionButton(btnText, new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                eventLiveData.postEvent(true);
            }
        });
    }

    /**
     * Does nothing while the web view is absent.
     */
    public void sendResultData(JSONObject jsonData, int subtabIndex) {
        if (webView != null) {
            webView.sendResultData(jsonData, subtabIndex);
        }
    }
}
