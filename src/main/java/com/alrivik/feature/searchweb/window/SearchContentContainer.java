/*
 * Hosts a search results page in a draggable MelriLio layer, plus an optional background web page
 * and a one-time guide overlay. The main content web view is created lazily and wrapped in a
 * SearchMainContentWebView, which sits inside the layer from MelriLioController. Page callbacks go
 * to the owning SearchWebWindow and its presenter. JS calls arrive through a MelriLioApiHandler
 * and through handleRequest. They move the layer between thresholds, change its top margin and
 * middle offset, or load a URL into the background view. The layoutAnimating flag makes
 * JS-triggered moves wait until pending offset changes on the layer have run. onRelease tears the
 * views down and sets state to -1, and onNavigate rebuilds them and reloads the last URL.
 */
package com.alrivik.feature.searchweb.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.uc.base.jssdk.JSApiResult;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.WebHistoryItem;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.IBackForwardListListener;
import com.alrivik.feature.searchweb.SearchWebGuideView;
import com.alrivik.feature.searchweb.trace.TraceHelper;
import com.alrivik.feature.searchweb.webview.ContentWebView;
import com.alrivik.feature.searchweb.webview.SearchWebHost;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.model.SettingFlags;
import com.alrivik.melrilio.MelriLioLayer;
import com.alrivik.melrilio.MelriLioTouchHandler;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.util.DimenUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.jsbridge2.MelriLioApiHandler;
import app.jssdk.ResultCallback;
import app.obdalin.JsDispatcherHub;
import app.obdalin.JsListener;
import app.util7.JsonUtils;
import app.prefs2.PrefsUtil;
import app.prefs2.SharedPrefs;
import prefetch.click.SearchPreloadManager;
import webcallback.CombineCallback;
import webcallback.CompassCallback;
import webviewfactory.WebViewFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the JS listener registered with JsDispatcherHub and as a threshold listener on the
 * layer, so it gets both page requests and drag position events.
 */
public class SearchContentContainer extends BaseContentContainer<SearchWebWindow> implements JsListener,
        MelriLioTouchHandler.ThresholdListener {
    /**
     * Wrapper around the main content web view; null before initContent and after onRelease, so
     * every user checks it first.
     */
    private SearchMainContentWebView searchMainWebView;
    /**
     * Extra page behind the layer, created only by a melrilio.loadBackgroundUrl request and
     * released by reloadContentLocked or onRelease.
     */
    private ContentWebView backgroundWebView;

    /**
     * Cached result of getMainContentWebView; cleared on release so the next navigation builds a
     * new web view.
     */
    private ContentWebView mainContentWebView;
    /**
     * Read from preferences in initContent; when false, the guide overlay is never added.
     */
    private boolean guideAllowed = true;
    /**
     * Set by the configuring JS call from its enable_search_guide flag and checked by
     * canShowSearchGuide.
     */
    private boolean searchGuideEnabled = true;
    private SearchWebGuideView guideView;
    /**
     * Makes dispatchDraw apply resetMainContainerTopMargin only on the first draw.
     */
    private boolean marginInitialized = false;
    /**
     * True from the moment new threshold offsets are set until the runnable queued after them on
     * the layer clears it; while true, a JS show request is queued instead of run.
     */
    private boolean layoutAnimating = false;
    /**
     * Blocks a second reload() until reloadContentLocked clears it.
     */
    private boolean reloadInProgress = false;

    public SearchContentContainer(@NonNull Context context, SearchWebWindow window) {
        super(context, window);
    }

    /**
     * Returns a new callback on each call. Parallel parsing follows a preference that defaults to
     * false, and prefetch and prerender are always off.
     */
    private CompassCallback getCompass() {
        return new CompassCallback() {
            @Override
            public boolean isParsEnabled() {
                return PrefsUtil.getBoolean("cms_search_web_window_pars_enable",
                        false);
            }

            @Override
            public void onScopeSet(ICompassWebView view, String scope, boolean scopeSetted,
                                   int strategy) {

            }

            @Override
            public boolean isPrefetchEnabled() {
                return false;
            }

            @Override
            public boolean isPrerenderEnabled() {
                return false;
            }

            @Override
            public Map<String, String> getCustomStatData(String type) {
                // Stats for the web view carry only the presenter's current trace id, under the
                // key wv_traceid.
                String traceId = SearchContentContainer.this.window.getPresenter().getTraceId();
                int defaultFlag = TraceHelper.DEFAULT_FLAG;
                HashMap<String, String> customStats = new HashMap<>();
                customStats.put("wv_traceid", traceId);
                return customStats;
            }
        };
    }

    @NonNull
    private CombineCallback getWebCallback() {
        // Forwards web view events to the window and its presenter, which own the address bar,
        // page stats and navigation decisions.
        return new CombineCallback() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY) {
                // The layer holder exists only after addSearchWebView, so scroll events that
                // arrive earlier are dropped.
                if (SearchContentContainer.this.getPopLayerHolder() != null) {
                    SearchContentContainer.this.getPopLayerHolder().onWebScroll(scrollX, scrollY);
                }
            }

            @Override
            public void onStatParams(HashMap<String, String> hashMap) {

            }

            @Override
            public void onLoadStateChanged(boolean b, String url) {
                SearchWebWindow searchWindow = SearchContentContainer.this.window;
                searchWindow.getPresenter().recordPageStat(b, url, searchWindow.getCurUtPage());
            }

            @Override
            public void onPageFinished(String url) {
                // The address bar is updated before the window's own start and finish hooks. The
                // final URL is passed as both the current and the original URL.
                SearchContentContainer.this.window.updateAddressBarUrl(
                        getMainContentWebView().getTitle(), url, url);
                SearchContentContainer.this.window.onPageFinished(url);
            }

            @Override
            public void onPageStarted(String url, Bitmap icon) {
                SearchContentContainer.this.window.updateAddressBarUrl(
                        getMainContentWebView().getTitle(), url, url);
                SearchContentContainer.this.window.onPageStarted(url, icon);
            }

            @Override
            public void onReceivedError(WebView webView, int errCode, String description,
                                        String failingUrl) {
                // The error page work is posted to ThreadManager instead of run inside the web
                // view callback.
                Runnable page404Task = new Page404Task(SearchContentContainer.this, webView);
                ThreadManager.post(2, page404Task);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                SearchWebWindow searchWindow2 = SearchContentContainer.this.window;
                searchWindow2.getPresenter().onUrlChanged(webView, title);
                SearchWebWindow searchWindow3 = SearchContentContainer.this.window;
                String url = webView.getUrl();
                // Unlike the start and finish handlers, this one passes the web view's original
                // URL separately from its current URL.
                searchWindow3.updateAddressBarUrl(title, url, webView.getOriginalUrl());
            }

            @Override
            public SearchWebHost.PictureViewListener getPictureViewCallback() {
                return SearchContentContainer.this.window.getPictureViewerHelper();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return SearchContentContainer.this.window.getPresenter().shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
                SearchContentContainer.this.window.getPresenter().handleVisitedHistory(webView, url, isReload);
            }

            @Override
            public boolean isCurrentWindow() {
                return SearchContentContainer.this.window.isCurrentWindow();
            }

            @Override
            public void onWebViewEvent(WebView webView, int type, Object result) {
                // The preload manager sees every event first, then the presenter. Only type 20
                // also goes to WindowRestoreHelper, and the address bar position is updated for
                // every type.
                SearchPreloadManager.getInstance().dispatchWebViewEvent(type, result);
                SearchWebWindow searchWindow2 = SearchContentContainer.this.window;
                searchWindow2.getPresenter().onWebEvent(webView, type, result);
                if (type == 20) {
                    WindowRestoreHelper.handle(result, SearchContentContainer.this.window);
                }
                SearchContentContainer.this.window.setAddressBarPosition(type);
            }

            @Override
            public void onProgressChanged(int progress) {
                SearchContentContainer.this.window.onProgressChanged(progress);
            }

            @Override
            public void onRefreshAddressBar() {
                SearchContentContainer.this.window.refreshAddressBarPresenter();
            }
        };
    }

    /**
     * Reloads the page in the main wrapper; does nothing before initContent or after release.
     */
    public void refreshMainContent() {
        if (searchMainWebView == null || searchMainWebView.getContentWebView() == null) {
            return;
        }
        searchMainWebView.getContentWebView().reload();
    }

    /**
     * The loaded URL is also kept in traceId, so onNavigate can reload it when called without a
     * URL.
     */
    public void loadSearchUrl(String url) {
        if (searchMainWebView == null) {
            return;
        }
        searchMainWebView.loadUrl(url);
        this.traceId = url;
    }

    public void updateTheme() {
        if (backgroundWebView != null) {
            backgroundWebView.onThemeChanged();
        }
        if (searchMainWebView != null) {
            searchMainWebView.applyTheme();
        }
    }

    /**
     * The background view is paused only if a background URL has been loaded.
     */
    public void pauseWebViews() {
        if (searchMainWebView != null) {
            searchMainWebView.getContentWebView().pauseWebView();
        }
        if (backgroundWebView != null) {
            backgroundWebView.pauseWebView();
        }
    }

    @Override
    protected void initContent() {
        if (searchMainWebView == null) {
            addSearchWebView();
        }
        guideAllowed = SharedPrefs.getBooleanIn(getContext(), "", "", false);
    }

    /**
     * Owns the MelriLio layer that wraps the main search view; created in addSearchWebView.
     */
    private MelriLioController popLayerHolder;
    /**
     * Created once and kept across rebuilds; each rebuild points it at the new layer and registers
     * it again.
     */
    private MelriLioApiHandler jsRequestHandler;

    private void addSearchWebView() {
        // getMainContentWebView creates the web view lazily, so this is the first point where the
        // main page exists.
        searchMainWebView = new SearchMainContentWebView(getContext(), getMainContentWebView());
        popLayerHolder = new MelriLioController(getContext(), searchMainWebView);
        MelriLioLayer popLayer = popLayerHolder.getMelriLioLayer();
        popLayer.addStateListener(this);
        // The layer fills the container. A background view is later inserted at index 0, below it.
        addView(popLayer, new FrameLayout.LayoutParams(-1, -1));
        if (jsRequestHandler == null) {
            jsRequestHandler = new MelriLioApiHandler() {
                @Override
                public boolean intercept(JsListener listener, String action,
                                           JSONObject params, int context, String callbackID,
                                           ResultCallback callback) {
                    // Show request: runs the presenter hook, moves the layer to the requested
                    // state and may add the guide overlay.
                    if (TextUtils.equals(action, "")) {
                        SearchWebWindow searchWindow = SearchContentContainer.this.window;
                        if (searchWindow != null && searchWindow.getPresenter() != null) {
                            SearchContentContainer.this.window.getPresenter().onShowPopLayer();
                        }
                        MelriLioLayer layer = SearchContentContainer.this.getPopLayerHolder().getMelriLioLayer();
                        if (layer != null) {
                            Runnable show = new Runnable() {
                                @Override
                                public void run() {
                                    // Parameters default to animating, forced and state 1 when the
                                    // page leaves them out.
                                    boolean withAnimation = params.optBoolean("with_animation", true);
                                    boolean force = params.optBoolean("force", true);
                                    int state = params.optInt("state", 1);
                                    layer.setDragEnable(true);
                                    layer.setThreshold(state, withAnimation, force, null);

                                    JSApiResult res = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
                                    callback.onResult(res);
                                }
                            };
                            // While offsets are changing, the move is queued on the layer so it
                            // runs after them and uses the new thresholds.
                            if (layoutAnimating) {
                                layer.addPendingRunnable(show);
                            } else {
                                show.run();
                            }
                        } else {
                            JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
                            callback.onResult(result);
                        }
                        // The guide is shown at most once. canShowSearchGuide checks a stored flag
                        // that is set to true right after the guide is added.
                        if (guideAllowed) {
                            if (canShowSearchGuide()) {
                                if (guideView != null) {
                                    removeView(guideView);
                                }
                                // A zero value means no middle offset has been chosen yet, so the
                                // setting or default value is used and cached.
                                if (onceMidTransY == 0) {
                                    onceMidTransY = getSettingMidTransY();
                                }
                                addSearchGuideView(onceMidTransY);
                                guideView.gardaDex();
                                SettingFlags.setBoolean("", true);
                            }
                        }
                        return true;
                    } else if (TextUtils.equals("", action)) {
                        MelriLioLayer layer = SearchContentContainer.this.getPopLayerHolder().getMelriLioLayer();
                        if (layer == null) {
                            JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
                            callback.onResult(result);
                            return true;
                        }
                        boolean enableDrag = params.optBoolean("enable_drag", true);
                        layer.setDragEnable(enableDrag);
                        boolean showSearchGuideView = params.optBoolean("enable_search_guide", true);
                        searchGuideEnabled = showSearchGuideView;
                        // A missing or negative margin_top leaves the layer margin unchanged.
                        int marginTop = params.optInt("margin_top", -1);
                        if (marginTop >= 0) {
                            configMelriLioMarginTop(marginTop);
                        }
                        // This local shadows the field of the same name; it is copied back to the
                        // field below.
                        int onceMidTransY = params.optInt("once_mid_trans_y", -1);
                        int bottomUpThreshold = params.optInt("bottom_up_threshold_state", 2);
                        if (searchMainWebView != null) {
                            searchMainWebView.setBottomUpThreshold(bottomUpThreshold);
                        }

                        int midTransY = params.optInt("mid_trans_y", -1);
                        // once_mid_trans_y wins. It is applied now and marks midTransYPending, so
                        // the next snap to index 0 or 2 restores the lasting midTransY. Example:
                        // once=500 moves the middle to 500 px, and midTransY stays as before. With
                        // once=-1 and mid=700, both fields become 700.
                        if (onceMidTransY >= 0 || midTransY >= 0) {
                            if (onceMidTransY >= 0) {
                                SearchContentContainer.this.midTransYPending = true;
                            } else {
                                if (midTransY >= 0) {
                                    onceMidTransY = midTransY;
                                } else {
                                    onceMidTransY = SearchContentContainer.this.getDefaultMidTransY();
                                }
                                SearchContentContainer.this.midTransY = onceMidTransY;
                            }
                            SearchContentContainer.this.onceMidTransY = onceMidTransY;
                            // A zero offset is stored but not applied, since getSettingMidTransY
                            // treats zero as unset.
                            if (SearchContentContainer.this.onceMidTransY > 0) {
                                configMelriLioTranslationY(SearchContentContainer.this.onceMidTransY);
                            }
                        }
                        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
                        callback.onResult(result);
                        return true;
                    } else {
                        // Any other action goes to the base handler.
                        return super.intercept(listener, action, params, context, callbackID, callback);
                    }
                }

                @Override
                public boolean destroyLayer() {
                    return true;
                }

                @Override
                public boolean loadUrl(String url, MelriLioApiHandler.LoadUrlOptions options) {
                    // Page navigation requests from the layer go into the main search view, which
                    // also updates traceId.
                    SearchContentContainer.this.loadSearchUrl(url);
                    return true;
                }
            };
        }
        jsRequestHandler.setLayer(popLayerHolder.getMelriLioLayer());
        // Registers this container with the layer's touch helper and handler so JS requests from
        // the layer reach handleRequest and intercept.
        JsDispatcherHub.getInstance().register(this, popLayerHolder.getTouchHelper(), jsRequestHandler);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // getHeight is zero before layout, so the default middle offset is only valid once the
        // first frame is drawn.
        super.dispatchDraw(canvas);
        if (!marginInitialized) {
            resetMainContainerTopMargin();
            marginInitialized = true;
        }
    }

    private int onceMidTransY = 0;
    private int midTransY = 0;
    private boolean midTransYPending = false;

    /**
     * Middle offset in pixels: half the container height plus 54 dp. Example: height 1920 px at 3x
     * density gives 960 + 162 = 1122 px.
     */
    private int getDefaultMidTransY() {
        return getHeight() / 2 + DimenUtil.dpToPx(54F);
    }

    /**
     * Zero or negative midTransY counts as unset and falls back to the height-based default.
     */
    private int getSettingMidTransY() {
        return midTransY > 0 ? midTransY : getDefaultMidTransY();
    }

    /**
     * Applies a new top margin, then moves the middle threshold so it stays at the same screen
     * position. Example: middle 900 px with margin 100 px gives 800 px, which is then turned into
     * dp for the layer.
     */
    private void configMelriLioMarginTop(int topMargin) {
        MelriLioLayer layer = popLayerHolder.getMelriLioLayer();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layer.getLayoutParams();
        params.topMargin = topMargin;
        layer.setLayoutParams(params);

        int offset;
        if (onceMidTransY > 0) {
            offset = onceMidTransY;
        } else {
            offset = getSettingMidTransY();
        }
        offset -= topMargin;
        offset = ResourceUtil.pxToDp(offset);

        layoutAnimating = true;
        int defaultTopBannerDp = 20;
        int defaultBottomStateDp = 40;
        // If the search view is gone, 20 dp and 40 dp stand in for the banner and bottom heights.
        // The last threshold sits at their sum.
        int topBanner = searchMainWebView != null ? searchMainWebView.getTopBannerHeight_dp() : defaultTopBannerDp;
        int bottomState = searchMainWebView != null ? searchMainWebView.getBottomStateHeight_dp() : defaultBottomStateDp;
        layer.setThresholdOffsets(
                MelriLioLayer.packInts(2, -topBanner),
                MelriLioLayer.packInts(2, offset),
                MelriLioLayer.packInts(1, topBanner + bottomState));

        // Queued after the offset change, so layoutAnimating stays true until the layer has run
        // its earlier pending work.
        layer.addPendingRunnable(() -> layoutAnimating = false);
    }

    /**
     * Moves only the middle threshold. The pixel value is measured from the top of the container,
     * so the current top margin is taken off before turning it into dp.
     */
    private void configMelriLioTranslationY(int translationY) {
        MelriLioLayer layer = popLayerHolder.getMelriLioLayer();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layer.getLayoutParams();
        int middleY = ResourceUtil.pxToDp(translationY - params.topMargin);
        layoutAnimating = true;
        int defaultTopBannerDp = 20;
        int defaultBottomStateDp = 40;
        int topBanner = searchMainWebView != null ? searchMainWebView.getTopBannerHeight_dp() : defaultTopBannerDp;
        int bottomState = searchMainWebView != null ? searchMainWebView.getBottomStateHeight_dp() : defaultBottomStateDp;
        layer.setThresholdOffsets(
                MelriLioLayer.packInts(2, -topBanner),
                MelriLioLayer.packInts(2, middleY),
                MelriLioLayer.packInts(1, topBanner + bottomState));
        layer.addPendingRunnable(() -> layoutAnimating = false);
    }

    /**
     * Clears any JS-set top margin and puts the middle threshold back at the setting or default
     * offset. Used on first draw and by reload.
     */
    private void resetMainContainerTopMargin() {
        MelriLioLayer layer = popLayerHolder.getMelriLioLayer();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layer.getLayoutParams();
        params.topMargin = 0;
        layer.setLayoutParams(params);
        int middleY = ResourceUtil.pxToDp(getSettingMidTransY());
        layoutAnimating = true;
        int defaultTopBannerDp = 20;
        int defaultBottomStateDp = 40;
        int topBanner = searchMainWebView != null ? searchMainWebView.getTopBannerHeight_dp() : defaultTopBannerDp;
        int bottomState = searchMainWebView != null ? searchMainWebView.getBottomStateHeight_dp() : defaultBottomStateDp;
        popLayerHolder.getMelriLioLayer().setThresholdOffsets(
                MelriLioLayer.packInts(2, -topBanner),
                MelriLioLayer.packInts(2, middleY),
                MelriLioLayer.packInts(1, topBanner + bottomState));
        layer.addPendingRunnable(() -> layoutAnimating = false);
    }

    private MelriLioController getPopLayerHolder() {
        return popLayerHolder;
    }

    private boolean canShowSearchGuide() {
        // True only when the guide-shown flag is still false and the page has not disabled the
        // guide.
        return !SettingFlags.getBoolean("", false) && searchGuideEnabled;
    }

    /**
     * The overlay covers the area from the top down to the middle offset plus the top banner
     * height. Tapping it stops the guide and removes it.
     */
    private void addSearchGuideView(int topInPx) {
        int defaultTopBannerDp = 20;
        int dp = searchMainWebView != null ? searchMainWebView.getTopBannerHeight_dp() : defaultTopBannerDp;
        int height = topInPx + DimenUtil.dpToPx(dp);
        guideView = new SearchWebGuideView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, height);
        guideView.setOnClickListener(v -> {
            if (guideView != null) {
                guideView.stopGuide();
                removeView(guideView);
            }
        });
        // The listener gets this container, presumably so it can remove the guide through the
        // static bridge below when the animation ends.
        guideView.setGuideListener(new ContainerAnimationListener(this));
        // Added at child index 1, so its place in the stack depends on whether a background view
        // already occupies index 0.
        addView(guideView, 1, layoutParams);
    }

    private void removeSearchGuideView() {
        if (guideView != null) {
            guideView.stopGuide();
            removeView(guideView);
        }
    }

    /** Static bridge for the guide animation's end listener. */
    static void removeSearchGuideView(SearchContentContainer container) {
        container.removeSearchGuideView();
    }

    /**
     * Clears the reload guard first, then resets the main view and fully releases and removes the
     * background page. The force argument is not used here.
     */
    private void reloadContentLocked(boolean force) {
        reloadInProgress = false;
        SearchMainContentWebView mainWebView = this.searchMainWebView;
        if (mainWebView != null) {
            mainWebView.resetState();
        }
        if (this.backgroundWebView != null) {
            this.backgroundWebView.getWebView().release();
            removeView(this.backgroundWebView);
            this.backgroundWebView = null;
        }
    }

    /** Accessor for the reload step that reload() hands to setThresholdState; MelriLioLayer calls it. */
    public static void reloadContent(SearchContentContainer container, boolean force) {
        container.reloadContentLocked(force);
    }

    /**
     * Ignored while a reload is running or before the layer exists. It resets the margin, moves
     * the layer to state 2 with a listener for the reload step, and turns dragging off.
     */
    public void reload() {
        if (reloadInProgress || popLayerHolder == null) {
            return;
        }
        reloadInProgress = true;
        resetMainContainerTopMargin();
        popLayerHolder.setThresholdState(2, true, true, new SearchContainerPopListener(this));
        popLayerHolder.setDragEnable(false);
    }

    @Override
    public void onPositionChanged(MelriLioTouchHandler.Threshold[] thresholds, float progress, int upperState,
                                  int lowerState, boolean inside) {
    }

    @Override
    public void onIndexSelected(MelriLioTouchHandler.Threshold[] thresholds, float progress, int index) {
        // Only a snap to threshold 0 or 2 consumes a pending one-time middle offset. It then
        // brings back the lasting offset without subtracting any top margin.
        if (index == 0 || index == 2) {
            if (midTransYPending) {
                midTransYPending = false;
                MelriLioLayer layer = popLayerHolder.getMelriLioLayer();
                int offset = ResourceUtil.pxToDp(getSettingMidTransY());
                layoutAnimating = true;
                int defaultTopBannerDp = 20;
                int defaultBottomStateDp = 40;
                int topBanner = searchMainWebView != null ? searchMainWebView.getTopBannerHeight_dp() : defaultTopBannerDp;
                int bottomState = searchMainWebView != null ? searchMainWebView.getBottomStateHeight_dp() : defaultBottomStateDp;
                popLayerHolder.getMelriLioLayer().setThresholdOffsets(
                        MelriLioLayer.packInts(2, -topBanner),
                        MelriLioLayer.packInts(2, offset),
                        MelriLioLayer.packInts(1, topBanner + bottomState));
                layer.addPendingRunnable(() -> layoutAnimating = false);
            }
        }
    }

    @Override
    public void onThresholdReached(MelriLioTouchHandler.Threshold[] thresholds, int index) {
        // Moving to any threshold other than 2 hides a visible guide.
        if (index != 2 && guideView != null && guideView.isShown()) {
            removeSearchGuideView();
        }
    }

    @Override
    public int getCurrentState() {
        return state;
    }

    @Override
    public void onRelease() {
        // Unregisters before the views are destroyed so no JS requests reach them after release.
        JsDispatcherHub.getInstance().unregister(this, popLayerHolder.getTouchHelper(), null);
        if (backgroundWebView != null) {
            backgroundWebView.onDestroy();
        }
        // If the search view was never built, the fields and state are left as they are.
        if (searchMainWebView == null) {
            return;
        }
        if (searchMainWebView.getContentWebView() != null) {
            searchMainWebView.getContentWebView().onDestroy();
        }
        backgroundWebView = null;
        mainContentWebView = null;
        searchMainWebView = null;
        // State -1 marks the container as released, which onNavigate checks before rebuilding.
        state = -1;
    }

    @Override
    public void onNavigate(String url) {
        // Works only on a released container. It rebuilds the views and reloads the given URL, or
        // the last URL kept in traceId.
        if (state != -1) {
            return;
        }
        state = 1;
        initContent();
        if (TextUtils.isEmpty(url)) {
            url = traceId;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        loadSearchUrl(url);
    }

    public WebViewWrapper getWebViewWrapper() {
        if (searchMainWebView == null || searchMainWebView.getContentWebView() == null) {
            return null;
        }
        return searchMainWebView.getContentWebView().getWebView();
    }

    @Override
    public ContentWebView getMainContentWebView() {
        // Built once with a new compass callback and page callback. Each new history entry goes to
        // the presenter.
        if (mainContentWebView == null) {
            mainContentWebView = WebViewFactory.create(getContext(), true,
                    getCompass(),
                    getWebCallback());
            mainContentWebView.setBackForwardListListener(new IBackForwardListListener() {
                @Override
                public void onIndexChanged(WebHistoryItem item, int index) {
                }

                @Override
                public void onNewHistoryItem(WebHistoryItem item) {
                    SearchContentContainer.this.window.getPresenter().onBackForwardChanged(item);
                }
            });
        }
        return mainContentWebView;
    }

    /** Drops the pages after the focused one (WindowBackForwardCache); same as the window-level form. */
    public void pruneForwardHistory() {
        // Stops the focused page's load only when that page can go forward.
        WebViewWrapper webView = getCurrentFocusWebView();
        if (webView != null && webView.canGoForward()) {
            webView.stopLoading();
        }
    }

    public WebViewWrapper getCurrentFocusWebView() {
        if (backgroundWebView != null) {
            // A background page takes focus only while the layer sits at threshold 0; otherwise
            // the main search page does.
            if (popLayerHolder.getMelriLioLayer().getCurrentState().threshold == 0) {
                return backgroundWebView.getWebView();
            }
            if (searchMainWebView != null) {
                return searchMainWebView.getContentWebView().getWebView();
            }
            return null;
        }
        if (searchMainWebView != null) {
            return searchMainWebView.getContentWebView().getWebView();
        }
        return null;
    }

    @Override
    public com.alrivik.feature.webwindow.injection.WebJsInjector getJSTOInjector() {
        // Each link of the presenter, navigation feature and injector chain is checked, so a
        // missing link gives null instead of an exception.
        if (getMainContentWebView() == null) {
            return null;
        }
        if (getMainContentWebView().getPresenter() == null) {
            return null;
        }
        if (getMainContentWebView().getPresenter().getNavigationFeature() == null) {
            return null;
        }
        if (getMainContentWebView().getPresenter().getNavigationFeature().getJsInjector() == null) {
            return null;
        }
        return getMainContentWebView().getPresenter().getNavigationFeature().getJsInjector();
    }

    @Override
    public int getJSDispatcherID() {
        // JS dispatch uses the background page's id, or -1 when no background page exists.
        if (backgroundWebView != null) {
            return backgroundWebView.getDispatcherID();
        }
        return -1;
    }

    public int getMainContainWebViewId() {
        if (this.searchMainWebView == null) {
            return -1;
        }
        if (this.searchMainWebView.getContentWebView() == null) {
            return -1;
        }
        return this.searchMainWebView.getContentWebView().getDispatcherID();
    }

    public int getBackgroundWebViewId() {
        if (backgroundWebView == null) {
            return -1;
        }
        return backgroundWebView.getDispatcherID();
    }

    @Override
    public void dispatchEvent(String eventName, JSONObject jsonObject) {
        // Events go only to the background page and are dropped when it does not exist.
        if (backgroundWebView != null) {
            backgroundWebView.sendEvent(eventName, jsonObject);
        }
    }

    @Override
    public boolean handleRequest(String action, JSONObject jsonObject, int type,
                                 String callbackId, ResultCallback callback) {
        // Loads the background URL, passes the stat object to the main view as string arguments,
        // tells the presenter, and creates the background view on first use.
        if (TextUtils.equals(action, "melrilio.loadBackgroundUrl")) {
            String url = jsonObject.optString("url");
            JSONObject stat = jsonObject.optJSONObject("stat");
            Map<String, String> map = JsonUtils.toStringMap(stat);
            searchMainWebView.setStatArgs(map);
            if (window != null && window.getPresenter() != null) {
                window.getPresenter().onLoadBackgroundUrl(url);
            }
            if (backgroundWebView == null) {
                backgroundWebView = WebViewFactory.create(getContext(), true,
                        getCompass(),
                        new ContainerCallback(this));
                // Index 0 puts the background page below the layer and every other child.
                addView(backgroundWebView, 0, new FrameLayout.LayoutParams(-1, -1));
            }
            backgroundWebView.loadUrl(url);
            JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
            callback.onResult(result);
            return true;
        }
        return false;
    }

    public boolean isShowingErrorPage() {
        // Only the background page is checked; errors in the main page are not reported here.
        if (backgroundWebView == null) {
            return false;
        }
        return backgroundWebView.isShowingErrorPage();
    }
}
