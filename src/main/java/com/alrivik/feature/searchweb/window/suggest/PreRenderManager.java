package com.alrivik.feature.searchweb.window.suggest;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.searchweb.window.BaseSearchWebPresenter;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.searchweb.window.sgi.monitor.SgiMonitorHelper;
import com.alrivik.feature.searchweb.window.sgi.prerender.PreRenderEnum;
import com.alrivik.feature.searchweb.window.sigfeed.OblaBexWebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import app.sysinfo.DimenUtil;
import prerenderstate.PreRenderStates;
import app.search.window.SearchWindowParams;
import app.sgi.SgiFacade;
import app.sgi.SgiConfig;
import feedcache.FeedWindowController;
import viewutil.ViewHitUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 预渲染窗口管理类。
 * 管理骨架页，主结果页。
 */

public class PreRenderManager {

    /**
     * Keeps at most one skeleton window and one result-page window. Both are held weakly, so they
     * may be collected while still referenced here.
     */
    Context context;
    WindowManager2 windowManager;

    // 页面预加载状态记录
    private PreRenderStates preRenderStates = new PreRenderStates();

    // 骨架窗口
    private WeakReference<SGIWebWindow> skeletonWindowRef;

    // 页面窗口
    private WeakReference<SGIWebWindow> pageWindowRef;

    interface PreRenderCreateListener {
        void onPreRenderCreated(SGIWebWindow window, SearchWindowParams request, boolean isPage);
    }

    private PreRenderCreateListener createListener;

    interface PreRenderStartListener {
        void onPreRenderStarted(SGIWebWindow window, SearchWindowParams request, boolean isWebPage);
    }

    private PreRenderStartListener startListener;

    private Button closeButton;

    public PreRenderManager(Context context, WindowManager2 windowManager) {
        this.context = context;
        this.windowManager = windowManager;
    }

    /**
     * Windows that already have a parent are left in place, which makes repeated attaches
     * harmless. Hidden windows fill the hidden layer and are flagged as pre-render. Visible
     * windows take the bottom half of the screen, with a close button on top.
     */
    private void attachWindow(WindowManager2 windowManager, SGIWebWindow window, boolean shouldShowEntry) {
        if (window == null)
            return;

        if (window.getParent() != null) {
            return;
        }

        if (!shouldShowEntry) {
            window.setIsPreRender(true);
            windowManager.getHiddenLayer().addView(window, -1, -1);
            return;
        }

        if (closeButton == null) {
            closeButton = new Button(context);
            closeButton.setText("关闭可见预渲染窗口");
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(view -> onCloseClick(this, view));
        }

        // The button is reused across attaches, so it is detached before being added to the new
        // layer.
        ViewHitUtils.removeFromParent(closeButton);

        int y = ScreenMetrics.instance.getScreenHeight() / 2;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, y);
        // 80 is Gravity.BOTTOM, which anchors the window to the bottom half of the screen.
        lp.gravity = 80;
        windowManager.getVisibleLayer().addView(window, 0, lp);

        int margin = DimenUtil.dpToPx(100.0F);
        int bottomMargin = DimenUtil.dpToPx(60.0F);
        FrameLayout.LayoutParams buttonLp = new FrameLayout.LayoutParams(margin, bottomMargin);
        // 83 is Gravity.BOTTOM | Gravity.START.
        buttonLp.gravity = 83;
        buttonLp.bottomMargin = 150;
        windowManager.getVisibleLayer().addView(closeButton, 1, buttonLp);
    }

    /**
     * Reloads only when a live skeleton window exists and its recorded state is ERROR. It returns
     * whether a reload was issued.
     */
    public boolean reloadIfError() {
        if (!hasSkeletonWindow()) {
            return false;
        }
        SGIWebWindow window = skeletonWindowRef.get();
        if (window == null) {
            return false;
        }
        if (PreRenderEnum.ERROR != preRenderStates.get(window.getWebViewId())) {
            return false;
        }
        window.getWebViewWrapper().loadUrl(SgiSearchUrlHelper.getSgiUrl(), SgiUtils.buildSceneParams());
        return true;
    }

    /**
     * The take methods hand the window over once and drop the reference, so a second call returns
     * null. The window is not detached or destroyed here.
     */
    public SGIWebWindow takePageWindow() {
        if (pageWindowRef == null) {
            return null;
        }

        SGIWebWindow window = pageWindowRef.get();
        pageWindowRef.clear();
        pageWindowRef = null;

        return window;
    }

    public SGIWebWindow takeSkeletonWindow() {
        if (skeletonWindowRef == null) {
            return null;
        }

        SGIWebWindow window = skeletonWindowRef.get();
        skeletonWindowRef.clear();
        skeletonWindowRef = null;

        if (window != null && createListener != null) {
            SgiLog.log("preRender webViewId:" + window.getWebViewId() + " onConsume", false);
        }

        return window;
    }

    public SGIWebWindow peekSkeletonWindow() {
        if (skeletonWindowRef == null) {
            return null;
        }

        return skeletonWindowRef.get();
    }

    public PreRenderStates getPreRenderStates() {
        return preRenderStates;
    }

    public boolean hasSkeletonWindow() {
        return skeletonWindowRef != null && skeletonWindowRef.get() != null;
    }

    /**
     * Turns the visible entry off persistently, then moves the skeleton from the visible layer to
     * the hidden layer. Removing it first is required, because attachWindow skips windows that
     * have a parent.
     */
    public static void onCloseClick(PreRenderManager manager, View view) {
        SgiConfig.getInstance().setPrerenderWindowShow(false);
        ViewHitUtils.removeFromParent(manager.closeButton);
        SGIWebWindow window = manager.peekSkeletonWindow();
        ViewHitUtils.removeFromParent(window);
        manager.attachWindow(manager.windowManager, window, false);
    }

    /**
     * Any previous page window is detached and destroyed before the new one replaces it. The
     * old reference is cleared even when windowParams is null, in which case null is returned and
     * nothing is pre-rendered.
     */
    public BaseSearchWebWindow preRenderPage(String query, SearchWindowParams windowParams, boolean isRestoring) {
        boolean isPageRetained = pageWindowRef != null && pageWindowRef.get() != null;
        if (isPageRetained) {
            SGIWebWindow window = pageWindowRef != null ? pageWindowRef.get() : null;
            detachWindow(window, "page");
            if (window != null) {
                window.destroy();
            }
        }
        if (pageWindowRef != null) {
            pageWindowRef.clear();
            pageWindowRef = null;
        }

        if (windowParams == null) {
            return null;
        }

        String hid = windowParams.getPredictHid();
        String originUrl = windowParams.getBaseUrl();

        SGIWebWindow window = createWindow(query, originUrl, null, null);

        if (window.getPresenter() != null) {
            // The flag script is appended to the plugin's default JS, so the page can tell it is
            // loaded as a pre-render.
            window.getPresenter().setDefaultUrl("window.sgiPreRender='1';");
            window.getPresenter().loadWindow(window, windowParams, originUrl, "");
            window.getPresenter().setRestoring(isRestoring);
        }

        SgiMonitorHelper.startPreRender(window.getWebViewId(), hid);

        final Map<String, String> params = SgiUtils.buildSceneParams();

        window.getWebViewWrapper().loadUrl(originUrl, params);

        // Stored after loading starts, so a failure in loadUrl leaves no page reference behind.
        pageWindowRef = new WeakReference<>(window);

        SgiLog.info("hidden preRender page attach.");
        attachWindow(windowManager, window, false);
        SgiLog.log("hidden preRender page attach end.", false);
        return window;
    }

    /**
     * At most one live skeleton exists at a time. It returns false without creating a new one
     * while the previous skeleton is still reachable.
     */
    public boolean preRenderSkeleton(String query) {
        if (hasSkeletonWindow()) {
            SgiLog.info("preRender window was created!!");
            return false;
        }

        SGIWebWindow window = createWindow(
            query, SgiSearchUrlHelper.getSgiUrl(),
            createListener, startListener
        );

        if (window.getPresenter() != null) {
            window.getPresenter().loadWindow(
                window, null, SgiSearchUrlHelper.getSgiUrl(), ""
            );
        }

        final String originUrl = SgiSearchUrlHelper.getSgiUrl();
        Map<String, String> params = SgiUtils.buildSceneParams();

        window.getContentContainer().loadUrlWithParams(originUrl, params);

        skeletonWindowRef = new WeakReference<>(window);

        SgiLog.info("hidden preRender skeleton attach.");
        // The skeleton is shown visibly only when both the entry flag and the user's show setting
        // are on. Otherwise it stays hidden.
        boolean shouldShowEntry = SgiFacade.shouldShowEntry() && SgiFacade.isPrerenderWindowShow();
        attachWindow(windowManager, window, shouldShowEntry);
        if (createListener != null) {
            SgiLog.log("preRender webViewId:" + window.getWebViewId() + " onAttachToHiddenLayer", false);
        }
        SgiLog.log("hidden preRender skeleton attach end.", false);
        return true;
    }

    /**
     * @param query 实际请求搜索词
     * @param loadUrl 实际加载的URL
     */
    public SGIWebWindow createWindow(
        String query, String loadUrl,
        PreRenderCreateListener createListener,
        PreRenderStartListener startListener
    ) {
        // The presenter and the window type are both chosen by isOblaBexEnabled, so a feed
        // presenter is always paired with a feed window.
        SgiLog.info("sgi window create with:" + query + ".");
        BaseSearchWebPresenter presenter;
        if (!SgiUtils.isOblaBexEnabled()) {
            presenter = new SgiWindowCallback(windowManager);
        } else {
            presenter = new FeedWindowController(windowManager);
        }

        SGIWebWindow window;
        if (!SgiUtils.isOblaBexEnabled()) {
            window = new SGIWebWindow(context, presenter, WebWindowParams.SOURCE_DEFAULT_0);
        } else {
            window = new OblaBexWebWindow(
                context,
                presenter,
                WebWindowParams.SOURCE_DEFAULT_0
            );
        }

        presenter.setWindow(window);
        presenter.setListener(new PreRenderWindowAdapter(this));
        window.setWindowCallBacks(presenter);
        window.updatePageUrl(loadUrl);

        final int webViewId = window.getWebViewId();

        // The state is recorded in the callback controller's manager, which need not be this
        // instance.
        if (createListener != null) {
            SGIController.PreRenderCreateCallback createCallback = (SGIController.PreRenderCreateCallback) createListener;
            SgiLog.log("preRender webViewId:" + webViewId + " onPreCreate", false);
            SGIController.getPreRenderManager(createCallback.controller).getPreRenderStates().put(
                Integer.valueOf(webViewId),
                PreRenderEnum.IDLE
            );
        }

        SgiLog.log("sgi window create end.", false);

        // Configures stat options on the WebView before any URL is loaded into it.
        window.getWebViewWrapper().getBrowserWebView().getUCExtension().setStatOptions(4, null);
        SgiLog.log("sgi window:" + webViewId + " load url:" + loadUrl, false);

        // Marks the window PRE_START here. onPageStarted, onPageFinished and onReceiveError in
        // SgiWindowCallback later move it to START, SUCCESS or ERROR.
        if (startListener != null) {
            SGIController.PreRenderStartCallback startCallback = (SGIController.PreRenderStartCallback) startListener;
            SgiLog.log("preRender webViewId:" + webViewId + " onPreStart", false);
            SGIController.getPreRenderManager(startCallback.controller).getPreRenderStates().put(
                Integer.valueOf(webViewId),
                PreRenderEnum.PRE_START
            );
        }

        return window;
    }

    /**
     * Only the skeleton is destroyed. The page window is released through takePageWindow or
     * replaced in preRenderPage.
     */
    public void destroySkeletonWindow() {
        if (skeletonWindowRef == null) {
            return;
        }

        SGIWebWindow window = skeletonWindowRef.get();
        if (window != null) {
            detachWindow(window, "skeleton");
            window.destroy();
        }

        skeletonWindowRef.clear();
        skeletonWindowRef = null;
    }

    public void detachWindow(SGIWebWindow window, String type) {
        if (window == null) {
            return;
        }
        // The pre-render flag is cleared before removal, so a detached window is no longer treated
        // as pre-rendered.
        window.setIsPreRender(false);
        ViewHitUtils.removeFromParent(window);
        SgiLog.info("onDetach() called with: time = [" + System.currentTimeMillis() + "] window = [" + window.getWebViewId() + "], type = [" + type + "]");
    }

    /**
     * Expands the window to full size, and does so only while the visible entry is enabled.
     */
    public void layoutWindow(SGIWebWindow window) {
        boolean shouldShowEntry = SgiFacade.shouldShowEntry() && SgiFacade.isPrerenderWindowShow();
        if (!shouldShowEntry) {
            return;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        window.setLayoutParams(params);
        SgiLog.info("time:" + System.currentTimeMillis() + " webViewId:" + window.getWebViewId() + " onLayouted.");
    }

    static PreRenderStartListener getStartListener(PreRenderManager manager) {
        return manager.startListener;
    }

    public void setStartListener(PreRenderStartListener listener) {
        this.startListener = listener;
    }

    public void setCreateListener(PreRenderCreateListener listener) {
        this.createListener = listener;
    }
}
