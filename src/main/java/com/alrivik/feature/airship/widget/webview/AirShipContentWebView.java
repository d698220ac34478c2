/*
 * Hosts a compass-created web view inside a rounded frame layout and relays its client callbacks
 * to an optional AirShipWebViewListenerAdapter, to the presenter, or to both. Callers set the
 * presenter before initWebView, along with any web callback, client provider and media player
 * params. initWebView then builds the web view through WebViewManager2, wires the presenter's
 * listeners into it, adds it as a child and loads the channel URL. A long press either starts a
 * delayed text selection or goes to the presenter's free copy feature. The selection menu is
 * created on first use and reused, and load errors show a 404 overlay.
 */
package com.alrivik.feature.airship.widget.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.sdk.cms.CMSService;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.IBackForwardListListener;
import com.uc.webview.internal.interfaces.IEnhancedHitTestResult;
import com.uc.webview.internal.interfaces.IWebView;
import com.alrivik.feature.airship.ThemeChangeListener;
import com.alrivik.feature.video.web.WebMediaPlayer;
import com.alrivik.feature.webwindow.WebPageStats;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.freecopy.function.WebMenu;
import com.alrivik.feature.webwindow.nezha.plugin.VideoPlayerPlugin;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.emptyview.LottieEmptyView;
import com.alrivik.ui.resource.ResourceUtil;
import com.uc.widget.round.RoundedFrameLayout;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import webmenu.WebMenuData;
import webmenu.WebMenuItems;
import webmenu.WebMenuView;
import web.view.BrowserWebView;
import airship.AirShipWebViewListenerAdapter;
import airship.AirShipWebViewRunnable;
import cms.PelreTo;
import airship.container.Destroyable2;
import presenter.BasePresenter;
import airship.util.AirShipUtils;
import compass.WebViewManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AirShipContentWebView extends RoundedFrameLayout implements AirShipView, View.OnLongClickListener, ThemeChangeListener {

    private AirShipPresenter presenter;
    private WebViewWrapper webView;
    private boolean destroyed = false;
    private WebMenuView freeCopyMenu;
    private WebViewClientProvider webViewCallback;
    private AirShipWebViewListenerAdapter webCallback;
    /**
     * Last state given to onWindowStateChange; isWindowAttach reads it when initWebView decides
     * whether the helper attaches.
     */
    private byte windowState;
    private IBackForwardListListener backForwardListListener;
    /**
     * Read when the web view implementation is created; autoplay is configured and the player
     * params reach the video plugin only when this is non-null.
     */
    private WebMediaPlayer.WebPlayerParams mediaPlayerInfoProvider;
    private ICompassWebView compassWebView;
    private WebViewManager2 compassHelper;
    private LottieEmptyView errorView;
    /**
     * Radius of the first two corners from setRoundedCorner, reused by onThemeChanged to rebuild
     * the background; 0 means square corners.
     */
    private int cornerRadius = 0;

    @Override
    public String getBackUrl() {
        // Requires initWebView to have run, since webView is null before that.
        return webView.getBackUrl();
    }

    public AirShipContentWebView(Context context) {
        super(context);
    }

    /**
     * Destroys the compass helper first, then ends the presenter, whose
     * AirShipPresenterImpl.onDestroy calls releaseCompass on that same helper. Nulling the
     * presenter keeps a second call from ending it again. compassHelper is only set in
     * initWebView, so this must come after it.
     */
    public static void releaseResources(AirShipContentWebView contentWebView) {
        contentWebView.compassHelper.destroy();
        if (contentWebView.presenter != null) {
            contentWebView.presenter.onDestroy();
            contentWebView.presenter = null;
        }
    }

    private WebView.HitTestResult getHitTestResult() {
        if (webView != null) {
            return webView.getHitTestResult();
        }
        return null;
    }

    /**
     * Static accessor used from the anonymous callback inside initWebView.
     */
    static WebMediaPlayer.WebPlayerParams getMediaPlayerInfoProvider(AirShipContentWebView airShipContentWebView) {
        return airShipContentWebView.mediaPlayerInfoProvider;
    }

    private boolean isWindowAttach() {
        // True only for window states 2, 1 or 7; the value at initWebView time is passed to
        // shouldAttach.
        return windowState == 2 || windowState == 1 || windowState == 7;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Copying the field to a local keeps the null check and the call on the same reference;
        // the other forwarding methods follow this pattern.
        AirShipWebCallback lis = webCallback;
        if (lis != null) {
            lis.shouldOverrideUrlLoading(view, url);
        }
        return false;
    }

    @Override
    public void onWindowVisibilityChanged(boolean show, String url) {
        AirShipWebCallback lis = webCallback;
        if (lis != null) {
            lis.onWindowVisibilityChanged(show, url);
        }
    }

    @Override
    public void showFreeCopyMenu(Point point1, Point point2, Rect rect1, Rect rect2) {
        if (webView != null && point1 != null && point2 != null && rect1 != null && rect2 != null) {
            // Height of whichever rect lies higher (smaller top), and below it the lower one;
            // equal tops give rect2's height to both. Example: rect1 top 100 height 20, rect2 top
            // 300 height 40 gives 20 and 40.
            int height = rect1.top < rect2.top ? rect1.height() : rect2.height();
            int height2 = rect1.top > rect2.top ? rect1.height() : rect2.height();
            String selection = webView.getSelection();
            // Items are rebuilt only when there is a selection, flagged by whether the selected
            // text is itself a URL; otherwise the menu keeps its previous items.
            if (selection != null) {
                boolean isValidUrl = URLUtil.isUrl(selection);
                List<WebMenuData> mWebMenuDatas =  WebMenuItems.getFreeCopyMenuItems(getUrl(), isValidUrl);
                WebMenuView menuView = getOrCreateFreeCopyMenu();
                menuView.setItems(new ArrayList<>(mWebMenuDatas));
            }
            WebMenuView menuView2 = getOrCreateFreeCopyMenu();
            // Lowest y the menu may reach: this view's height minus the search bar's maximum
            // height dimension.
            int maxY = getHeight() - (int) ResourceUtil.getDimension(R.dimen.search_bar_max_height);
            ((WebMenu) menuView2).show(point1, point2, 0, maxY, height, height2);
        }
    }

    @Override
    public void onTextSelected(String text) {
        // Requires setPresenter to have been called; the presenter is dereferenced without a
        // check.
        presenter.handleTextSelection(getWebView(), text);
    }

    @Override
    public void onPageReset() {
        AirShipWebCallback lis = webCallback;
        if (lis != null) {
            lis.onPageReset();
        }
    }

    @Override
    public void checkResourceResult(WebResourceRequest webResourceRequest, WebResourceResponse res) {
        AirShipWebCallback lis = webCallback;
        if (lis != null) {
            lis.checkResourceResult(webResourceRequest, res);
        }
    }

    @Override
    public void didOverscroll(int x, int y) {
        AirShipWebCallback lis = webCallback;
        if (lis != null) {
            lis.didOverscroll(x, y);
        }
    }

    @Override
    public void doUpdateVisitedHistory(ICompassWebView compassWebView, String url, boolean isReload) {
        AirShipWebCallback lis = webCallback;
        if (lis != null) {
            lis.doUpdateVisitedHistory(compassWebView, url, isReload);
        }
    }

    @Override
    public ICompassWebView getCompassWebView() {
        return compassWebView;
    }

    @Override
    @Nullable
    public WebMenuView getFreeCopyMenu() {
        return freeCopyMenu;
    }

    /**
     * Identity hash passed as the id to both createWebView and shouldAttach, so both calls
     * identify this view the same way.
     */
    public int getID() {
        return hashCode();
    }

    @Override
    public WebMenuView getOrCreateFreeCopyMenu() {
        // Built once. Its listener is the presenter, so setPresenter should come first. Its items
        // are the defaults for the current URL with the URL flag off, and its content view is
        // added as a wrap-content child.
        if (freeCopyMenu == null) {
            freeCopyMenu = new WebMenu(getContext());
            freeCopyMenu.setWebMenuListener(presenter);
            List<WebMenuData> mWebMenuDatas =  WebMenuItems.getFreeCopyMenuItems(getUrl(), false);
            freeCopyMenu.setItems(new ArrayList<>(mWebMenuDatas));
            addView(freeCopyMenu.getContentView(), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        return freeCopyMenu;
    }

    @Override
    public AirShipWebCallback.AirShipPictureCallback getPictureViewCallback() {
        if (presenter != null) {
            return presenter.getPictureViewCallback();
        }
        return null;
    }

    public Destroyable2 getPresenter() {
        return presenter;
    }

    public String getReferUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public String getUrl() {
        return webView == null ? null : webView.getUrl();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public WebViewWrapper getWebView() {
        return webView;
    }

    @Override
    public boolean isCurrentWindow() {
        final AirShipWebCallback lis = webCallback;
        if (lis != null) {
            return lis.isCurrentWindow();
        }
        // Without a callback this view counts as the current window.
        return true;
    }

    public void setWebViewCallback(WebViewClientProvider webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    public void releaseCompass() {
        if (compassHelper != null) {
            compassHelper.release();
        }
    }

    /**
     * Call once, after setPresenter, whose listeners are read unguarded here. The client provider,
     * web callback and media player params must be set beforehand to take effect;
     * setBackForwardListListener also works afterwards.
     */
    public void initWebView(WebWindowParams webWindowParams) {
        WebViewWrapper.WebViewCallback webViewCallback = new WebViewWrapper.WebViewCallback() {
            @Override
            public void onWebViewImplCreated(WebViewImpl webViewImpl) {
                // Autoplay is allowed only when the CMS parameter is exactly "1" (default "0"), in
                // which case playback needs no user gesture; the player params go to the
                // VideoPlayerPlugin only if the container has one.
                if (getMediaPlayerInfoProvider(AirShipContentWebView.this) != null) {
                    boolean mUserCanAutoPlay = "1".equals(CMSService.getInstance().getParamConfig("cms_enable_webview_autoplay", "0"));
                    webViewImpl.getSettings().setMediaPlaybackRequiresUserGesture(!mUserCanAutoPlay);
                    final WebMediaPlayer.WebPlayerParams params = getMediaPlayerInfoProvider(AirShipContentWebView.this);
                    final BrowserWebView bwv = webViewImpl.getWebContainer();
                    final VideoPlayerPlugin plugin = bwv == null ? null : bwv.getPlugin(VideoPlayerPlugin.class);
                    if (plugin != null) {
                        plugin.setPlayer(params);
                    }
                }
            }
            @Override
            public void onWebViewCreated(WebViewWrapper webViewWrapper) {
            }
        };
        compassHelper = new WebViewManager2();
        compassHelper.setMultiWindow(webWindowParams.isMultiWindow);
        compassWebView = compassHelper.createWebView(getContext(), webWindowParams.channel, false, getID(), webViewCallback);
        // This view is the compass client, so the page callbacks below arrive here.
        compassHelper.setClient(this);
        // Attaches only if the helper agrees, given the channel, this view's id and whether
        // windowState currently counts as attached.
        if (compassHelper.shouldAttach(getContext(), webWindowParams.channel, isWindowAttach(), getID())) {
            compassHelper.attach();
        }
        final View view = compassWebView.getView();
        // The cast requires the compass view to be a WebViewWrapper.
        webView = (WebViewWrapper) view;
        // Transparent so this layout's own background shows through behind the page.
        webView.setCoreViewBackgroundColor(Color.TRANSPARENT);
        if (this.webViewCallback != null) {
            final WebViewClientProvider webViewCallback2 = this.webViewCallback;
            webView.setWebViewCallback(webViewCallback2);
        }
        if (presenter.getTextSelectionClient() != null) {
            webView.setTextSelectionClient(presenter.getTextSelectionClient());
        }
        if (webView.getWebViewSetting() != null) {
            webView.getWebViewSetting().setFeatureEnabled(false);
        }
        if (presenter.getDownloadListener() != null) {
            webView.setDownloadListener(presenter.getDownloadListener());
        }
        if (presenter.getPictureViewListener() != null) {
            webView.setPictureViewListener(presenter.getPictureViewListener());
        }
        if (backForwardListListener != null) {
            webView.setIBackForwardListListener(backForwardListListener);
        }
        // Long presses on the page reach onLongClick below.
        webView.setLongClickListener(this);
        if (webCallback != null) {
            // Gives the callback the compass view it reports on.
            webCallback.setWebView(compassWebView);
        }
        addView(webView);
        // Loads the channel as the URL, with an empty map.
        compassWebView.loadUrl(webWindowParams.channel, new HashMap<>());
    }

    public void setRoundedCorner(boolean roundedCorner) {
        // Only the first two radii are rounded, by AirShipUtils.iconSize; false sets all four to
        // 0.
        setCornerRadii(roundedCorner ? AirShipUtils.iconSize : 0, roundedCorner ? AirShipUtils.iconSize : 0, 0, 0);
        this.cornerRadius = roundedCorner ? AirShipUtils.iconSize : 0;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        // Repeated calls return here, so the teardown runnable runs at most once.
        if (destroyed) {
            return;
        }
        long delay = 0;
        {
            // If LoadUrlParams flags this URL for delayed destroy, teardown waits 1000 ms on the
            // UI task runner; otherwise it runs at once on the calling thread.
            LoadUrlParams params = new LoadUrlParams(getUrl());
            if (params.isDelayDestroy()) {
                delay = 1000;
            }
        }

        Runnable runnable = new AirShipWebViewRunnable(this);
        if (delay > 0) {
            TaskRunner.postUIDelayedTask(runnable, delay);
        } else {
            runnable.run();
        }
        // Set after scheduling, so a call during the delay returns early instead of scheduling a
        // second runnable.
        destroyed = true;
    }

    @Override
    public boolean onLongClick(View v) {
        final WebViewWrapper webView = this.webView;
        final WebView.HitTestResult hitTestResult;
        // Consumes the long press only when a hit test result exists; otherwise returns false so
        // default handling applies.
        if (webView != null && (hitTestResult = getHitTestResult()) != null) {
            WebPageStats.reportLongpressTextAction(hitTestResult, this.webView.getUrl(), this.webView.getTitle(), false);
            final IWebView.IHitTestResult hitTestResult2 = hitTestResult != null ? hitTestResult.innerResult() : null;
            // The image flag comes from the enhanced hit test result when the core supplies one,
            // and is false otherwise.
            final IEnhancedHitTestResult enhancedHitTestResult = hitTestResult2 instanceof IEnhancedHitTestResult ? (IEnhancedHitTestResult) hitTestResult2 : null;
            final boolean isImage = enhancedHitTestResult != null && enhancedHitTestResult.hasImage();
            if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE && !isImage) {
                // Delay read from config key cms_select_text_delay_ms, 100 ms by default.
                final long delayMs = PelreTo.getLong("cms_select_text_delay_ms", 100L);
                // plain text was long-pressed: start selecting text after the configured delay
                ThreadManager.postDelayed(2, () -> {
                    // Reads this.webView when the task runs, not the reference captured at the
                    // press.
                    this.webView.startTextSelection();
                    WebPageStats.reportCrossDeviceShow(this.webView.getUrl(), this.webView.getTitle(), "");
                    List<WebMenuData> menuDatas = WebMenuItems.getFreeCopyMenuItems(this.webView.getUrl(), false);
                    WebPageStats.reportLongpressTextShow(this.webView.getUrl(), this.webView.getTitle(), WebPageStats.joinMenuNames(menuDatas));
                }, delayMs);
            } else {
                // Typed hits such as links, and images, go to the presenter's free copy feature
                // instead.
                presenter.getFreeCopyFeature().handleLongClick(getContext(), webView, null);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(ICompassWebView compassWebView, String url) {
        AirShipWebCallback lis = webCallback;
        if (lis != null) {
            lis.onPageFinished(compassWebView, url);
        }
    }

    @Override
    public void onPageStarted(ICompassWebView view, String url, Bitmap favicon) {
        AirShipWebCallback lis = webCallback;
        if (lis != null) {
            lis.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onProgressChanged(ICompassWebView view, int progress) {
        // Progress 0 marks a new load, so any error overlay from the previous one is removed and
        // dropped.
        if (progress == 0) {
            if (errorView != null && errorView.getParent() != null) {
                removeView(errorView);
            }
            errorView = null;
        }
    }

    @Override
    public void onReceivedError(ICompassWebView compassWebView, int errorCode, String description, String failingUrl) {
        // At most one overlay at a time; a repeated error keeps the existing one and only forwards
        // the callback.
        if (errorView == null) {
            errorView = new LottieEmptyView(getContext());
            int width = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_width);
            int height = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_height);
            errorView.setLottieAnimation("lottie/404/data.json",
                    "lottie/404/day/images",
                    "lottie/404/data.json",
                    "lottie/404/night/images", width, height);
            errorView.setText(ResourceUtil.getString(R.string.empty_error_anim_page_404));
            // A tap reloads and removes the overlay at once, without waiting for progress 0.
            errorView.setOnClickListener(v -> {
                webView.reloadPage();
                if (errorView != null && errorView.getParent() != null) {
                    removeView(errorView);
                }
                errorView = null;
            });
            // Added after the web view, so it covers the page completely.
            addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        AirShipWebCallback lis = webCallback;
        if (lis != null) {
            lis.onReceivedError(compassWebView, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedTitle(ICompassWebView compassWebView, String title) {
        AirShipWebCallback lis = webCallback;
        if (lis != null) {
            lis.onReceivedTitle(compassWebView, title);
        }
    }

    @Override
    public void onReload() {
        AirShipWebCallback lis = webCallback;
        if (lis != null) {
            lis.onReload();
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onThemeChanged() {
        // Rebuilds the background with the same top corner radius as setRoundedCorner and the
        // current panel colour, then themes the web view, which must already exist.
        setBackground(ResourceUtil.getRoundCornerDrawable(cornerRadius, cornerRadius, 0, 0, ResourceUtil.getColor("default_panel_white")));
        webView.applyTheme();
    }

    @Override
    public void onWebViewEvent(ICompassWebView compassWebView, int wvCbEvType, Object extension) {
        // Both the callback and the presenter receive every event, the callback first.
        AirShipWebCallback lis = webCallback;
        if (lis != null) {
            lis.onWebViewEvent(compassWebView, wvCbEvType, extension);
        }
        if (presenter != null) {
            presenter.onWebViewEvent(compassWebView, wvCbEvType, extension);
        }
    }

    @Override
    public void onWebViewLoading(ICompassWebView compassWebView, String url) {
    }

    @Override
    public void onWindowStateChange(byte state) {
        // Stored for isWindowAttach and passed on to the helper; the helper only exists after
        // initWebView.
        windowState = state;
        compassHelper.onWindowStateChange(state);
    }

    @Override
    public String populateErrorPage(WebView view, String url, int errorCode, String description) {
        AirShipWebCallback lis = webCallback;
        if (lis != null) {
            lis.populateErrorPage(view, url, errorCode, description);
        }
        return null;
    }

    @Override
    public void selectionDone() {
        // Does nothing until the menu exists; the menu is hidden but stays in the layout for
        // reuse.
        if (webView != null && freeCopyMenu != null) {
            ((WebMenu) freeCopyMenu).setVisibility(INVISIBLE);
            webView.finishTextSelection();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(ICompassWebView compassWebView, WebResourceRequest webResourceRequest) {
        AirShipWebCallback lis = webCallback;
        if (lis != null) {
            lis.shouldInterceptRequest(compassWebView, webResourceRequest);
        }
        return null;
    }

    /**
     * Stored for initWebView and also applied at once if the web view already exists, so it can be
     * set before or after init.
     */
    public void setBackForwardListListener(IBackForwardListListener listener) {
        backForwardListListener = listener;
        if (webView != null) {
            webView.setIBackForwardListListener(backForwardListListener);
        }
    }

    public void setMediaPlayerInfoProvider(WebMediaPlayer.WebPlayerParams provider) {
        mediaPlayerInfoProvider = provider;
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // The cast requires an AirShipPresenter; any other BasePresenter throws here.
        this.presenter = (AirShipPresenter) basePresenter;
    }

    public void setWebCallback(AirShipWebViewListenerAdapter webCallback) {
        this.webCallback = webCallback;
    }
}
