/*
 * Builds one CommonMelriLioLayout on first use, installs it in a MelriLioLayer added to the given
 * container, and applies per-request layer options from the load-url options. The first call sets
 * up the layer: a 70dp top margin, recycler mode, an intercepting touch handler with a 200dp drag
 * threshold, a JsonUtils state listener, default thresholds and initial state 1. It then passes
 * the option step to addPendingRunnable. Later calls apply the options at once. release detaches
 * and tears down the layer and the card.
 */
package com.alrivik.feature.study.main.universal.common.widget;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.universal.common.CommonWordResultWindow;
import com.alrivik.feature.study.main.universal.result.widget.webview.WebViewResultLayout;
import com.alrivik.melrilio.MelriLioLayer;
import com.alrivik.ui.resource.ResourceUtil;

import app.jsbridge2.MelriLioApiHandler;

import app.obdalin.JsDispatcherHub;

import app.sysinfo.DimenUtil;

import app.study.scan.StudyViewModel;

import app.camera.jsbridge.ResultPresenter;
import app.camera.jsbridge.ImageActionParams;

import melrilio.event.JsonUtils;

public class CommonMelriLioManager {
    private CommonMelriLioLayout popLayout;
    private final ImageActionParams config;
    private final ViewGroup container;
    private final StudyViewModel viewModel;
    private final Activity activity;
    /**
     * Created once in the constructor and reused by every showWordResult call.
     */
    private final MelriLioLayer melriLioLayer;

    public CommonMelriLioManager(@NonNull Activity activity, ViewGroup container, StudyViewModel viewModel, ImageActionParams config) {
        this.activity = activity;
        this.config = config;
        this.container = container;
        this.viewModel = viewModel;
        melriLioLayer = new MelriLioLayer(activity, false);
    }

    public boolean showWordResult(MelriLioApiHandler.LoadUrlOptions params, CommonWordResultWindow wordResultWindow, final ResultPresenter resultPresenter) {
        MelriLioLayer melriLioLayer = this.melriLioLayer;
        boolean rez = false;
        // popLayout is null on the first call and after release, and only then is the card built
        // and the layer configured.
        if (popLayout == null) {
            popLayout = new CommonMelriLioLayout(activity, viewModel, wordResultWindow, resultPresenter, config);
            rez = true;
            popLayout.setMelriLioLayer(melriLioLayer);
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params1.topMargin = DimenUtil.dpToPx(70.0F);
            melriLioLayer.configPopView(popLayout, params1, false);
            melriLioLayer.setRecyclerMode(true);
            melriLioLayer.setWebVieTouchListener(popLayout);
            melriLioLayer.getTouchHandler().setInterceptEnabled(true);
            melriLioLayer.getTouchHandler().setDragThreshold(DimenUtil.dpToPx(200.0F));
            JsonUtils jsonUtils = new JsonUtils(JsDispatcherHub.getInstance());
            jsonUtils.setContent(popLayout);
            melriLioLayer.addStateListener(jsonUtils);
            // The middle threshold is half the screen height in dp, plus 100. Example: a 2400px
            // screen at density 3 gives 400 + 100 = 500.
            melriLioLayer.setThresholdOffsets(
                    MelriLioLayer.packInts(2, 0),
                    MelriLioLayer.packInts(1, ResourceUtil.pxToDp(DimenUtil.getScreenHeight() / 2) + 100),
                    MelriLioLayer.packInts(1, 0));
            melriLioLayer.setDragEnable(true);
            melriLioLayer.applyInitState(1, false);
            // A view can have only one parent, so a layer attached elsewhere is removed before it
            // is added here.
            if (melriLioLayer.getParent() != container) {
                if (melriLioLayer.getParent() != null) {
                    ((ViewGroup) melriLioLayer.getParent()).removeView(melriLioLayer);
                }
                container.addView(melriLioLayer, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        // A freshly built layer receives the options through addPendingRunnable, while an existing
        // one has them applied now. Every path returns true.
        LayerConfigTask layerConfigTask = new LayerConfigTask(this, params);
        if (rez) {
            melriLioLayer.addPendingRunnable(layerConfigTask);
        } else {
            layerConfigTask.run();
        }
        return true;
    }

    /**
     * Divides the px values by density and truncates to get dp, then packs each with its mode.
     * Example: top 300 at density 3 becomes 100. Null options do nothing, so the pop view is not
     * shown. A negative state leaves the current state unchanged.
     */
    public static void applyLayerConfig(CommonMelriLioManager manager, MelriLioApiHandler.LoadUrlOptions loadUrlOptions) {
        if (loadUrlOptions != null) {
            long top = MelriLioLayer.packInts(loadUrlOptions.topMode, (int) (loadUrlOptions.top / DimenUtil.getDensity()));
            long middle = MelriLioLayer.packInts(loadUrlOptions.middleMode, (int) (loadUrlOptions.middle / DimenUtil.getDensity()));
            long bottom = MelriLioLayer.packInts(loadUrlOptions.bottomMode, (int) (loadUrlOptions.bottom / DimenUtil.getDensity()));
            MelriLioLayer melriLioLayer = manager.melriLioLayer;
            melriLioLayer.setThresholdOffsets(top, middle, bottom);
            melriLioLayer.setDragEnable(loadUrlOptions.enableDrag);
            if (loadUrlOptions.state >= 0) {
                melriLioLayer.applyInitState(loadUrlOptions.state, loadUrlOptions.withAnimation);
            }
            melriLioLayer.showPopView();
        }
    }

    /**
     * Nulls popLayout, so getWebViewLayout returns null afterwards.
     */
    public void release() {
        MelriLioLayer melriLioLayer = this.melriLioLayer;
        container.removeView(melriLioLayer);
        melriLioLayer.release();
        if (popLayout != null) {
            popLayout.destroy();
            popLayout = null;
        }
    }

    /**
     * Returns null before the first showWordResult and after release.
     */
    @Nullable
    public WebViewResultLayout getWebViewLayout() {
        CommonMelriLioLayout commonMelriLioLayout = this.popLayout;
        if (commonMelriLioLayout == null) {
            return null;
        }
        return commonMelriLioLayout.getWebViewLayout();
    }
}
