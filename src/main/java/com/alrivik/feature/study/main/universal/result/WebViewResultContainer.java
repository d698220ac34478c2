/*
 * Owns a pop layer that hosts the result web pages and lazily builds the pager of those pages
 * inside it. The first showWebViews call creates the pager, sets up touch handling, JS binding and
 * default pop positions, attaches the layer to the container, and queues a ResultRunnable on the
 * layer. Later calls run that runnable at once. Page getters return null until the pager exists.
 * release detaches the layer, frees it and drops the pager.
 */
package com.alrivik.feature.study.main.universal.result;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.universal.result.widget.WebViewResultViewPager;
import com.alrivik.feature.study.main.universal.result.widget.webview.WebViewResultLayout;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.melrilio.MelriLioLayer;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;
import app.jsbridge2.MelriLioApiHandler;
import melrilio.event.JsonUtils;
import app.obdalin.JsDispatcherHub;

import java.util.List;

public class WebViewResultContainer {

    private final Activity activity;
    /**
     * Created in the constructor, so getPopLayer and applyLoadOptions work before showWebViews.
     */
    private final MelriLioLayer popLayer;
    private final CameraResultBuilder.QrResultBuilder resultData;
    private final ViewGroup container;
    private final UniversalResultViewModel viewModel;
    /**
     * Null until the first showWebViews and again after release. Most methods below check it
     * before use.
     */
    private WebViewResultViewPager viewPager;
    /**
     * Stored only for callers, through setPresenter and getPresenter.
     */
    private UniversalResultPresenter presenter;

    public WebViewResultContainer(@NonNull Activity activity, ViewGroup container, UniversalResultViewModel viewModel, CameraResultBuilder.QrResultBuilder resultData) {
        this.activity = activity;
        this.resultData = resultData;
        this.container = container;
        this.viewModel = viewModel;
        popLayer = new MelriLioLayer(activity, false);
    }

    // Applies the pop positions (given in px), drag state and initial state from the options to the layer.
    public static void applyLoadOptions(WebViewResultContainer resultContainer, MelriLioApiHandler.LoadUrlOptions loadUrlOptions) {
        // Null options leave the layer unchanged.
        if (loadUrlOptions != null) {
            // Each stop packs a mode with an offset converted from px to dp by dividing by the
            // density and truncating. For example, top 300 px at density 3.0 gives 100.
            long firstPosition = MelriLioLayer.packInts(loadUrlOptions.topMode, (int) (loadUrlOptions.top / DimenUtil.getDensity()));
            long secondPosition = MelriLioLayer.packInts(loadUrlOptions.middleMode, (int) (loadUrlOptions.middle / DimenUtil.getDensity()));
            long thirdPosition = MelriLioLayer.packInts(loadUrlOptions.bottomMode, (int) (loadUrlOptions.bottom / DimenUtil.getDensity()));
            MelriLioLayer popLayer = resultContainer.popLayer;
            popLayer.setPopPositions(firstPosition, secondPosition, thirdPosition);
            popLayer.setDragEnable(loadUrlOptions.enableDrag);
            int initState = loadUrlOptions.state;
            // A negative state skips applyInitState, but refreshPopPosition is still called for
            // the new positions and drag setting.
            if (initState >= 0) {
                popLayer.applyInitState(initState, loadUrlOptions.withAnimation);
            }
            popLayer.refreshPopPosition();
        }
    }

    /**
     * Always returns true. The pager and layer setup happens only when viewPager is null, so
     * repeated calls reuse the existing pager.
     */
    public boolean showWebViews(MelriLioApiHandler.LoadUrlOptions loadUrlOptions, UniversalResultWindow resultWindow, UniversalResultPresenter resultPresenter) {
        boolean needDelayAction = false;
        if (viewPager == null) {
            viewPager = new WebViewResultViewPager(activity, viewModel, resultWindow, resultPresenter, resultData);
            viewPager.setMelriLioLayer(popLayer);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // The pager fills the layer except for a 100 dp top margin.
            params.topMargin = DimenUtil.dpToPx(100.0F);
            popLayer.addContentView(viewPager, params, true);
            popLayer.setInitPopPositionBeforeAnimate(true);
            popLayer.setRecyclerMode(true);
            // The pager handles web touches, and the touch handler allows nested scrolling with a
            // 150 dp threshold.
            popLayer.setWebVieTouchListener(viewPager);
            popLayer.getTouchHandler().setNestedScroll(true);
            popLayer.getTouchHandler().setThresholdPx(DimenUtil.dpToPx(150.0F));
            // The binding is attached to the pager and registered as a state listener, so layer
            // state changes reach it.
            JsonUtils jsBinding = new JsonUtils(JsDispatcherHub.getInstance());
            jsBinding.attach(viewPager);
            popLayer.addStateListener(jsBinding);
            // Default stops are mode 2 at 0, mode 1 at half the screen height in dp plus 35, and
            // mode 1 at 0. On a 2400 px screen where pxToDp turns 1200 px into 400 dp, the middle
            // stop is 435.
            popLayer.setPopPositions(
                    MelriLioLayer.packInts(2, 0),
                    MelriLioLayer.packInts(1, ResourceUtil.pxToDp(DimenUtil.getScreenHeight() / 2) + 35),
                    MelriLioLayer.packInts(1, 0)
            );
            popLayer.setDragEnable(true);
            popLayer.applyInitState(1, true);

            // A view can have only one parent and addView throws otherwise, so a layer held
            // elsewhere is removed first.
            if (popLayer.getParent() != container) {
                if (popLayer.getParent() != null) {
                    ((ViewGroup) popLayer.getParent()).removeView(popLayer);
                }
                container.addView(
                        popLayer,
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        ));
            }
            // Only the creating call defers: the layer was just added, so the runnable waits in
            // its pending queue.
            needDelayAction = true;
        }

        Runnable runnable = new ResultRunnable(this, loadUrlOptions);
        if (needDelayAction) {
            popLayer.addPendingRunnable(runnable);
        } else {
            // On later calls the runnable runs synchronously on the calling thread.
            runnable.run();
        }
        return true;
    }

    /** The container itself drives its result pages; the window hands it the presenter through this. */
    public WebViewResultContainer getController() {
        return this;
    }

    public void setPresenter(UniversalResultPresenter presenter) {
        this.presenter = presenter;
    }

    public UniversalResultPresenter getPresenter() {
        return presenter;
    }

    /** The result pager; null until showWebViews has created it. */
    public WebViewResultViewPager getWebPager() {
        return viewPager;
    }

    /** Shows the pop layer with the result pager in it. */
    public void show() {
        popLayer.setVisibility(View.VISIBLE);
        popLayer.showPopView();
    }

    public MelriLioLayer getPopLayer() {
        return popLayer;
    }

    public WebViewResultLayout getIdentifyWebView() {
        // Null before showWebViews or after release; otherwise whatever the pager returns.
        return viewPager == null ? null : viewPager.getIdentifyWebView();
    }

    public WebViewResultLayout getWordOcrWebView() {
        return viewPager == null ? null : viewPager.getWordOCRWebView();
    }

    /** The goods (identify) page, as UniversalResultWindow names it. */
    public WebViewResultLayout getGoodsLayout() {
        return getIdentifyWebView();
    }

    /** The word-OCR page, as UniversalResultWindow names it. */
    public WebViewResultLayout getWordLayout() {
        return getWordOcrWebView();
    }

    /**
     * Does nothing before the pager exists.
     */
    public void notifyVisible() {
        if (viewPager != null) {
            viewPager.notifyVisible();
        }
    }

    /**
     * Data given before the pager exists is dropped, not kept for later.
     */
    public void setRecommendData(List<String> listData) {
        if (viewPager != null) {
            viewPager.setRecommendData(listData);
        }
    }

    /**
     * Resets both pages once the pager exists; before that it does nothing.
     */
    public void resetWebViews() {
        if (viewPager != null) {
            getIdentifyWebView().resetWebView();
            getWordOcrWebView().resetWebView();
        }
    }

    /**
     * The layer is removed from the container before it is released. The pager is destroyed and
     * nulled, so the page getters return null afterwards.
     */
    public void release() {
        container.removeView(popLayer);
        popLayer.release();
        if (viewPager != null) {
            (viewPager).destroy();
            viewPager = null;
        }
    }

}
