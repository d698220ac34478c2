/*
 * Builds the search result window: an address bar created lazily on first request, and a
 * SearchContentContainer created in initWindow that holds the page web views. onResetWebView
 * places both on the page layer, after which loads, reloads, back navigation, theme changes and
 * progress reports are forwarded to the container, the address bar and its presenter. Address bar
 * events flow back through a listener to the window's presenter, the page layer or the container.
 * Prerender requests for URLs go through the main web view's UCExtension handler. After the first
 * drawn frame the window can report startup completion once through a shared flag.
 */
package com.alrivik.feature.searchweb.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.stat4.PageIdentity;

import cms.PelreTo;

import com.bririlin.browser.R;
import com.uc.webview.export.extension.UCExtension;
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.alrivik.feature.searchweb.trace.WebViewTraceIds;
import com.alrivik.feature.searchweb.webview.ContentWebView;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.addressbar.AddressBarConfigs;
import com.alrivik.feature.webwindow.addressbar.AddressBarListener;
import com.alrivik.feature.webwindow.addressbar.AddressBarPresenter;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.startup.StartupCallback;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import firstdraw.FirstDrawGate;

public class SearchWebWindow extends BaseSearchWebWindow {
    /**
     * 地址栏，在 getAddressBar 中延迟创建
     */
    private AddressBar addressBar;
    /**
     * 地址栏控制的 presenter。
     * {@link AddressBarPresenter}
     */
    private AddressBarPresenter addressBarPresenter;
    /**
     * 管理两层 WebView 的容器。
     * {@link SearchContentContainer}
     */
    private SearchContentContainer contentContainer;

    public SearchWebWindow(Context context, SearchWebPresenter presenter, int loadFrom) {
        super(context, presenter, loadFrom);
        setWindowNickName("SearchWebWindow");
    }

    @Override
    public AddressBar getAddressBar() {
        // Built once on the first call; later calls return the same bar and presenter, so the
        // listener is wired only a single time.
        if (addressBar == null) {
            SearchWebPresenter presenter = getPresenter();
            // 地址栏类型由配置与 presenter 指定的类型共同决定
            int addressBarType = (EvoVoiceSearchConfigHelper.INSTANCE.isUnetEnabled()) ?
                    ((presenter.getAddressBarType() == 5) ? 8 : 7) :
                    ((AddressBarConfigs.getBarType() == AddressBar.AddressBarType.NEW) ? ((presenter.getAddressBarType() == 5) ? 6 : 4) : presenter.getAddressBarType());

            // Example: with the unet switch on, presenter type 5 gives 8 and any other type gives
            // 7; with it off and the NEW bar type configured, 5 gives 6 and others give 4;
            // otherwise the presenter's type is used as is.
            addressBar = new AddressBar(getContext(), addressBarType, AddressBarConfigs.getBarStyle(), getSearchSource());
            int height = (int) ResourceUtil.getDimension(R.dimen.webpage_address_bar_height);
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                    0, height);
            // Height comes from webpage_address_bar_height, while onResetWebView hands the page
            // layer search_bar_min_height for it.
            addressBar.setLayoutParams(param);
            addressBarPresenter = new AddressBarPresenter(addressBar);
            addressBarPresenter.setListener(new AddressBarListener() {

                @Override
                public void onRightButtonClicked() {
                    getPresenter().handleRightButtonClick();
                }

                @Override
                public void onAddressBarClicked() {
                    getWebPageLayer().onAddressBarClicked();
                }

                @Override
                public void onStopClicked() {
                    // Stop hides the progress bar, halts the main content view and clears the
                    // loading flag; contentContainer is dereferenced here, so initWindow must have
                    // run before any click.
                    if (addressBar != null) {
                        addressBar.hideProgressBar();
                    }
                    if (contentContainer.getMainContentWebView() != null) {
                        contentContainer.getMainContentWebView().stop();
                    }
                    addressBarPresenter.setLoading(false);
                }
            });
        }
        return addressBar;
    }

    @Override
    public AddressBarPresenter getAddressBarPresenter() {
        return addressBarPresenter;
    }

    @Override
    public SearchContentContainer getContentContainer() {
        return contentContainer;
    }

    public int getBackgroundWebViewID() {
        return contentContainer.getBackgroundWebViewId();
    }

    public int getMainLayerWebViewID() {
        return contentContainer.getMainContainWebViewId();
    }

    @Override
    public PageIdentity getCurUtPage() {
        return getWebPageLayer();
    }

    @Override
    public WebViewWrapper getFocusWebViewWrapper() {
        return getContentContainer().getCurrentFocusWebView();
    }

    @Override
    public String getForwardUrl() {
        return getContentContainer().getMainContentWebView().getWebView().getForwardUrl();
    }

    public float getProgress() {
        // Reads 0 until the bar exists, which the forward-only check in onProgressChanged relies
        // on.
        return addressBar != null ? addressBar.getProgress() : 0.0f;
    }

    @Override
    public int getWebViewId() {
        return getContentContainer().getMainContentWebView().getID();
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        return contentContainer.getWebViewWrapper();
    }

    @Override
    public void goBack() {
        ContentWebView webView = contentContainer.getMainContentWebView();
        if (webView != null) {
            // The page layer hears of the back step before the web view navigates; with no main
            // view nothing happens.
            getWebPageLayer().onGoBack();
            webView.goBack();
        }
    }

    @Override
    protected void initWindow(final String url, boolean fromNewIntent) {
        // Creates the container once; later calls keep the existing one.
        if (contentContainer == null) {
            contentContainer = new SearchContentContainer(getContext(), this);
        }
    }

    @Override
    public boolean isShowingErrorPage() {
        if (contentContainer != null) {
            return contentContainer.isShowingErrorPage();
        }
        return false;
    }

    @Override
    protected void initPageLayer() {
        super.initPageLayer();
        resetPageLayer();
    }

    @Override
    protected void onResetWebView() {
        // Each part is attached only when it has no parent, so repeated resets never add it twice;
        // getAddressBar builds the bar on first use.
        if (contentContainer.getParent() == null) {
            getWebPageLayer().setContentView(contentContainer);
        }
        if (getAddressBar().getParent() == null) {
            int height = (int) ResourceUtil.getDimension(R.dimen.search_bar_min_height);
            getWebPageLayer().setAddressBar(getAddressBar(), height);
        }
    }

    @Override
    public void loadUrlWithOptions(String originUrl, int loadFromWhere,
            boolean ignoreCache, String postData, boolean fromIntellisense) {
        // Sequence: record the load source and refresh window state, load in the container, reveal
        // the page layer, then update the presenter and the address bar.
        setLoadFromWhere(loadFromWhere);
        updateWindowState();
        contentContainer.loadSearchUrl(originUrl);
        // The page layer, hidden by the reset until the window has a page, comes into view with it.
        getWebPageLayer().setLayerVisible(true);
        // The presenter's loading state is updated only for valid URLs, while the address bar
        // presenter receives every URL with ignoreCache and postData and leaves edit mode.
        if (getPresenter() != null && URLUtil.isValidUrl(originUrl)) {
            getPresenter().updateLoadingState();
        }
        if (addressBarPresenter != null) {
            addressBarPresenter.onLoadUrl(originUrl, ignoreCache, postData);
            addressBarPresenter.setEditMode(false);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Each part is re-themed only if it has already been created.
        if (addressBar != null) {
            addressBar.onThemeChanged();
        }
        if (contentContainer != null) {
            contentContainer.updateTheme();
        }
        if (getWebPageLayer() != null) {
            getWebPageLayer().onThemeChanged();
        }
    }

    @Override
    protected void onWindowStateChange(byte state) {
        super.onWindowStateChange(state);
        // The id-to-hash lookup throws for an id never registered, so only registered views record.
        if (WebViewTraceIds.hasWebViewHash(getWebViewId())) {
            WebViewTraceIds.putState(WebViewTraceIds.getWebViewHashById(getWebViewId()), state);
        }
    }

    @Override
    public void pruneForwardHistory() {
        getContentContainer().pruneForwardHistory();
    }

    @Override
    public void reload() {
        contentContainer.reload();
    }

    /** SEARCH_WEB_WINDOW_ACTION: reloads the page shown. */
    public void performQuickAction() {
        reload();
    }

    @Override
    public void setAddressBarForegroundColor(final int color) {
        if (addressBar != null) {
            addressBar.setForegroundColor(color);
        }
        // The colour goes both to the bar and to the page layer's shadow view, each only if
        // present.
        if (getWebPageLayer() != null && getWebPageLayer().getBarShadowView() != null) {
            getWebPageLayer().getBarShadowView().setForegroundColor(color);
        }
    }

    @Override
    public void onBindView(final View view) {
        getWebPageLayer().bindView(view);
    }

    @Override
    public void onScrollChanged2(int l, int t) {
        if (addressBar != null) {
            // Scroll offsets reach the same two views that setAddressBarForegroundColor colours,
            // each only if present.
            addressBar.onScrollChanged(l, t);
        }
        if (getWebPageLayer() != null && getWebPageLayer().getBarShadowView() != null) {
            getWebPageLayer().getBarShadowView().onScrollChanged(l, t);
        }
    }

    @Override
    public boolean isUrlAllowed(String url) {
        // Allowed means the main web view accepted a prerender of the URL.
        return contentContainer.getMainContentWebView().getWebView().startPrerender(url);
    }

    @Override
    public void onContentTouchEvent(MotionEvent motionEvent) {
        getWebPageLayer().handleMotionEvent(motionEvent);
    }

    public void onProgressChanged(int newProgress) {
        // Progress 0 marks a new load: loading flags go on, the bar is shown only if the presenter
        // allows it, and its progress is reset to 0.
        if (newProgress == 0) {
            if (addressBarPresenter != null) {
                addressBarPresenter.setLoading(true);
            }
            if (addressBar != null) {
                if (getPresenter() != null && getPresenter().isProgressVisible()) {
                    addressBar.showProgressBar();
                }
                if (getPresenter() != null) {
                    getPresenter().setLoadingVisible(true);
                }
                addressBar.setProgress(0.0f);
            }
        } else if (newProgress == 100 && addressBarPresenter != null) {
            addressBarPresenter.setLoading(false);
        }
        // Progress only moves forward: with the bar at 0.6, a report of 45 is ignored and 80 sets
        // 0.8. Without a bar getProgress is 0 and setProgress does nothing.
        if (getProgress() * 100 < newProgress) {
            setProgress(newProgress * 0.01F);
        }
    }

    @Override
    public void onWebViewStateChanged(int newState) {
        if (addressBarPresenter != null) {
            addressBarPresenter.setWebViewState(newState);
        }
    }

    private void setProgress(float progress) {
        if (addressBar != null) {
            addressBar.setProgress(progress);
        }
    }

    @Override
    public void hideProgressBar() {
        if (addressBar != null) {
            addressBar.hideProgressBar();
        }
    }

    public void refreshContainer() {
        contentContainer.refreshMainContent();
    }

    public void setAddressBarPosition(int toTop) {
        if (addressBar != null) {
            addressBar.onWebEvent(toTop);
        }
    }

    public void refreshAddressBarPresenter() {
        if (addressBarPresenter != null) {
            addressBarPresenter.refresh();
        }
    }

    public void updateAddressBarUrl(String url, String cms, String sChanneFrom) {
        if (addressBarPresenter != null) {
            addressBarPresenter.updateUrl(url, cms, sChanneFrom);
        }
    }

    @Override
    public void onAttachUrl(String url) {
        UCExtension ucExtension = contentContainer.getMainContentWebView().getWebView().getUCExtentsion();
        // Drops any pending prerender of the URL now being attached, when the extension and its
        // handler exist.
        if (ucExtension != null && ucExtension.getPrerenderHandler() != null && url != null) {
            ucExtension.getPrerenderHandler().cancelPrerender(url);
        }
    }

    @Override
    public int getAddressBarTypeFor(String url) {
        UCExtension ucExtension = contentContainer.getMainContentWebView().getWebView().getUCExtentsion();
        // The commit is tried only when the extension, its prerender handler and the URL are all
        // present; any missing one yields -200.
        boolean committed = ucExtension != null && ucExtension.getPrerenderHandler() != null && url != null
                && ucExtension.getPrerenderHandler().commitPrerender(url);
        // 预渲染提交成功返回 0，否则返回 -200
        return committed ? 0 : -200;
    }

    @Override
    public boolean canGoBack() {
        // Back is refused when the previous entry is the ext:lp:home page or there is none, even
        // if the web view history allows it; with no main view it is also false.
        ContentWebView webView = contentContainer.getMainContentWebView();
        if (webView != null) {
            String backUrl = webView.getBackUrl();
            if ("ext:lp:home".equals(backUrl) || TextUtils.isEmpty(backUrl)) {
                //添加特殊处理，避免web能后退
                return false;
            }
            return webView.canGoBack();
        }
        return false;
    }

    @Override
    public void destroy() {
        // isDestroyed guards repeat calls; the container is released before the window is marked
        // destroyed and the presenter is told to exit.
        if (!isDestroyed()) {
            contentContainer.onRelease();
            setDestroyIfNeed(true);
            getPresenter().onExit();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // firstDrawPending is shared: the first draw that finds it set with the CMS switch on
        // (default true) clears it, so the startup callbacks run once while it stays false. The
        // context must be an Activity here or the cast throws.
        if (FirstDrawGate.firstDrawPending && PelreTo.getBoolean("cms_search_web_window_firstdraw_enable", true)) {
            FirstDrawGate.firstDrawPending = false;
            Activity activity = (Activity) getContext();
            StartupCallback.onFirstDraw(activity);
            StartupCallback.onStartupFinished(activity);
        }
    }
}
