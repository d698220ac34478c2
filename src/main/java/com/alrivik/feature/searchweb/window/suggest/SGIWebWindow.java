/*
 * Search result window that hosts a content container of web views under an address bar, and keeps
 * the bar's query text, progress and modality in step with what the main web view loads. Most page
 * operations delegate to the container's main content web view, while bar updates go through a
 * lazily built AddressBar and its AddressBarPresenter. A load enters through loadWithSource or
 * loadUrlWithOptions, which set the origin code, may load the URL in the container, and then sync
 * the bar in loadSearchUrl. Later progress and URL changes arrive through updateLoadProgress and
 * updatePageUrl, and several branches depend on PelreTo and PrefsUtil switches read at call time.
 */
package com.alrivik.feature.searchweb.window.suggest;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bririlin.browser.R;
import com.uc.webview.export.extension.UCExtension;
import com.alrivik.feature.searchweb.SearchWebInterceptor;
import com.alrivik.feature.searchweb.trace.WebViewTraceIds;
import com.alrivik.feature.searchweb.webview.ContentWebView;
import com.alrivik.feature.searchweb.window.BaseSearchWebPresenter;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.searchweb.window.Contract;
import com.alrivik.feature.searchweb.window.SearchWebPresenter;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.addressbar.AddressBarBasePresenter;
import com.alrivik.feature.webwindow.addressbar.AddressBarConfigs;
import com.alrivik.feature.webwindow.addressbar.AddressBarListener;
import com.alrivik.feature.webwindow.addressbar.AddressBarPresenter;
import com.alrivik.feature.webwindow.addressbar.AddressBarToolbar;
import com.alrivik.feature.webwindow.addressbar.EvoVoiceToolbar;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.util.AccountHomeUrlChecker;
import com.ucweb.common.util.network.URLUtil;
import cms.PelreTo;
import app.prefs2.PrefsUtil;
import app.stat4.PageIdentity;
import urlfilter.UrlBlacklist;
import search.trace.PrefetchTraceStore;

public class SGIWebWindow extends BaseSearchWebWindow {
    /**
     * Created in initWindow; many methods below dereference it without a null check.
     */
    private SGIContentContainer contentContainer;
    /**
     * Built lazily by getAddressBar. Code that must not create the bar reads this field directly
     * and null-checks it.
     */
    protected AddressBar addressBar;
    /**
     * Assigned together with addressBar inside getAddressBar, so it stays null until that method
     * first runs.
     */
    protected AddressBarPresenter addressBarPresenter;
    private String modality;
    /**
     * Set only through setIsPreRender, separately from the constructor argument of the same name;
     * while true, onInterceptTouchEvent consumes every touch event before child views see it.
     */
    private boolean isPreRender = false;

    public SGIWebWindow(Context context, SearchWebPresenter presenter, int from) {
        this(context, presenter, from, null, false);
    }

    public SGIWebWindow(Context context, SearchWebPresenter presenter, int from, final String firstUrl, boolean isPreRender) {
        super(context, presenter, from, firstUrl, isPreRender);
        setWindowNickName("SGIWebWindow");
        setStatusBarShow(false);
    }

    @Override
    public SGIContentContainer getContentContainer() {
        return contentContainer;
    }

    @Override
    protected void initWindow(String firstUrl, boolean isPreRender) {
        // start init contentContainer
        if (contentContainer == null) {
            // The null check keeps repeat calls from replacing an existing container and its web
            // views.
            contentContainer = new SGIContentContainer(getContext(), this);
        }
        // Only a pre-render with a non-empty URL starts loading here; otherwise the container
        // stays empty until a later load call.
        if (isPreRender && !TextUtils.isEmpty(firstUrl)) {
            contentContainer.loadUrlWithParams(firstUrl, SgiUtils.buildSceneParams());
        }
    }

    @Override
    protected void initPageLayer() {
        super.initPageLayer();
        resetPageLayer();
    }

    @Override
    protected void onResetWebView() {
        // The parent checks make repeated resets idempotent: the container and bar are never
        // attached a second time.
        if (contentContainer.getParent() == null) {
            this.getWebPageLayer().setContentView(contentContainer);
        }
        if (getAddressBar().getParent() == null) {
            // The bar is placed with a top margin equal to the minimum search bar height
            // dimension.
            int topMrg = (int) ResourceUtil.getDimension(R.dimen.search_bar_min_height);
            this.getWebPageLayer().addAddressBar(getAddressBar(), topMrg);
        }
    }

    @Override
    public void onScrollChanged3(int l, int t) {
        // Reads the field rather than calling getAddressBar, so scrolling never creates the bar.
        if (addressBar != null) {
            addressBar.onContentScroll(l, t);
        }
        if (getWebPageLayer() != null && getWebPageLayer().getBarShadowView() != null) {
            getWebPageLayer().getBarShadowView().updateScroll(l, t);
        }
    }

    @Override
    public void onBindView(View root) {
        getWebPageLayer().bindView(root);
    }

    @Override
    public void onAttachUrl(String url) {
    }

    /**
     * 提交预渲染
     *
     * @return 提交成功返回0，否则返回-200
     */
    @Override
    public int getAddressBarTypeFor(String url) {
        // The result comes from committing a pending pre-render for url on the main web view: 0
        // when the commit succeeds, and -200 when the extension, its pre-render handler or url is
        // null, or when the commit returns false.
        int ret = 0;
        UCExtension ext = contentContainer.getMainContentWebView().getWebView().getUCExtentsion();
        //ret为true时，走正常流程
        final boolean commitRet = ext != null && ext.getPrerenderHandler() != null && null != url ? ext.getPrerenderHandler().commitPrerender(url) : false;
        ret = commitRet ? 0 : -200;
        SgiLog.info("sgiWebWindow commitPreRenderWithErrorCode code:" + ret + " url:" + url);

        return ret;
    }

    @Override
    public boolean canGoBack() {
        if (isDestroyed()) return false;
        boolean canGoBack = false;
        ContentWebView mainContentWebView = getContentContainer().getMainContentWebView();
        if (mainContentWebView != null) {
            String backUrl = mainContentWebView.getBackUrl();
            // Back is refused when the previous entry is "ext:lp:home" or empty, even if the view
            // has history; only otherwise does the view's own canGoBack decide.
            if (!"ext:lp:home".equals(backUrl) && !TextUtils.isEmpty(backUrl)) {
                canGoBack = mainContentWebView.canGoBack();
            }
        }
        return canGoBack;
    }

    @Override
    public void destroy() {
        // The isDestroyed guard turns a second call into a no-op. Trace entries are dropped first,
        // keyed by the id read from the container before it is released.
        if (isDestroyed()) return;
        PrefetchTraceStore.removeEntries(getWebViewId());
        contentContainer.onRelease();
        setDestroyIfNeed(true);
        getPresenter().onExit();

    }

    public void updateSearchQuery(String oldUrl, String newUrl, String filterUrl) {
        // With the fix switch on, the update is skipped when the bar already shows a URL and the
        // incoming oldUrl is empty or internal.
        if (addressBarPresenter != null && addressBarPresenter.getAddressBar() != null &&
            !TextUtils.isEmpty(addressBarPresenter.getAddressBar().getUrl()) &&
            (TextUtils.isEmpty(oldUrl) || URLUtil.isInternalUrl(oldUrl)) &&
            PelreTo.isEnabled("cms_sgi_search_bar_fix_enable", true)) {
            // 当前地址栏已加载到正常搜索页问题,非正常url,则不刷新
            return;
        }
        // Proceeds only if newUrl or filterUrl is a search page; the feed label then takes the q
        // query parameter of newUrl.
        if (!SearchWebInterceptor.isSearchPageUrl(newUrl) && !SearchWebInterceptor.isSearchPageUrl(filterUrl)) {
            return;
        }
        updateFeedAddress(AccountHomeUrlChecker.getUrlQueryParam(newUrl, "q"));
        if (addressBarPresenter != null) {
            addressBarPresenter.updateSearchQuery(oldUrl, newUrl, filterUrl);
        }
    }

    @Override
    public PageIdentity getCurUtPage() {
        return this.getWebPageLayer();
    }

    @Override
    public WebViewWrapper getFocusWebViewWrapper() {
        ContentWebView contentWebView = contentContainer.getMainContentWebView();
        return contentWebView.getWebView();
    }

    @Override
    public String getForwardUrl() {
        String url = contentContainer.getMainContentWebView().getWebView().getForwardUrl();
        return url;
    }

    @Override
    public AddressBar getAddressBar() {
        // The first call builds the bar, its presenter and its listener; later calls return the
        // same instance.
        if (this.addressBar == null) {
            int type = this.getAddressToolBarType();
            addressBar = new AddressBar(this.getContext(), type, AddressBarConfigs.getDefault(), this.getSearchSource());
            // Under the old toolbar style the feed label is set once here; under the new style
            // updateFeedAddress refreshes it instead.
            if (!isUseNewToolBarStyle()) {
                this.addressBar.setFeedAddressTxt(getFeedAddress());
            }
            final AddressBarToolbar toolBar = addressBar.getAddressToolbar();
            if (toolBar instanceof  EvoVoiceToolbar) {
                EvoVoiceToolbar evoToolBar = (EvoVoiceToolbar) toolBar;
                evoToolBar.setTextColorName("Text_Grey2");
            }
            // Height comes from the address bar height dimension through getSearchBarMaxHeight;
            // width is given as 0.
            addressBar.setLayoutParams(new ViewGroup.LayoutParams(0, this.getSearchBarMaxHeight()));

            this.addressBarPresenter = new AddressBarPresenter(addressBar);
            this.addressBarPresenter.setListener(new AddressBarListener() {
                @Override
                public void onAddressClick() {
                }

                @Override
                public void onBackClick() {
                    // Back clicks are routed through the presenter rather than straight to this
                    // window's goBack.
                    getPresenter().goBack();
                }

                @Override
                public void onStopLoading() {
                    if (SGIWebWindow.this.addressBar != null) {
                        SGIWebWindow.this.addressBar.hideProgressBar();
                    }
                    // No null check is needed here, because this listener is registered only after
                    // addressBarPresenter has been assigned.
                    SGIWebWindow.this.addressBarPresenter.setLoading(false);
                }
            });
        }
        return this.addressBar;
    }

    @Override
    public AddressBarPresenter getAddressBarPresenter() {
        return addressBarPresenter;
    }

    public String getFeedAddress() {
        // Falls back to a fixed label when the cms_feed_toolbar_text preference is unset.
        return PrefsUtil.getString("cms_feed_toolbar_text", "接着问");
    }

    public String getModality() {
        return modality;
    }

    /**
     * Stores the value, then forwards it to the bar presenter of the presenter's view, which need
     * not be this window. Forwarding needs all four conditions: the presenter is an
     * SgiWindowCallback, the view is a BaseSearchWebWindow with a bar, and its bar presenter is an
     * AddressBarPresenter.
     */
    public void setModality(String modality) {
        this.modality = modality;
        SgiLog.log("modality = " + modality, true);
        SearchWebPresenter presenter = getPresenter();
        if (presenter instanceof SgiWindowCallback) {
            BaseSearchWebPresenter sgi = (SgiWindowCallback) presenter;
            SgiLog.log("modality = " + modality, true);
            Contract.View view = sgi.getView();
            AddressBar searchBar = null;
            if (view instanceof BaseSearchWebWindow) {
                BaseSearchWebWindow window = (BaseSearchWebWindow) view;
                // getAddressBar can create the bar as a side effect when the view has none yet.
                searchBar = window.getAddressBar();
            }
            if (searchBar != null) {
                AddressBarBasePresenter basePresenter = ((BaseSearchWebWindow) view).getAddressBarPresenter();
                if (basePresenter instanceof AddressBarPresenter) {
                    ((AddressBarPresenter) basePresenter).setModality(modality);
                }
            }
        }
    }

    public String getOriginLoadUrl() {
        // Returns an empty string, not null, when the bar was never built.
        return addressBarPresenter == null ? "" : addressBarPresenter.getOriginLoadUrl();
    }

    @Override
    public int getWebViewId() {
        return contentContainer.getMainContentWebView().getID();
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        return contentContainer.getMainContentWebView().getWebView();
    }

    @Override
    public void goBack() {
        // The page layer is told before the web view navigates; neither step runs when there is no
        // main web view.
        ContentWebView contentWebView = getContentContainer().getMainContentWebView();
        if (contentWebView != null) {
            getWebPageLayer().onGoBack();
            contentWebView.goBack();
        }
    }

    @Override
    public void hideProgressBar() {
        if (addressBar != null) {
            addressBar.hideProgressBar();
        }
    }

    /**
     * True only for a search page URL that carries a qtab parameter; a non-search page returns
     * false even when qtab is present.
     */
    public boolean isQTab() {
        SGIContentContainer container = this.getContentContainer();
        if (container == null || getContentContainer().getMainContentWebView() == null) {
            return false;
        }
        boolean isQTab = false;
        String mainDocUrl = getContentContainer().getMainContentWebView().getPageRealUrl();
        if (SearchWebInterceptor.isSearchPageUrl(mainDocUrl)) {
            isQTab = URLUtil.hasParam(mainDocUrl, "qtab");
        }
        return isQTab;
    }

    @Override
    public boolean isShowingErrorPage() {
        return getContentContainer() != null ? getContentContainer().isShowingErrorPage() : false;
    }

    @Override
    public boolean isUrlAllowed(String url) {
        // The result is whether a pre-render of url was started on the main web view; the commit
        // side is in getAddressBarTypeFor.
        final boolean rst = getContentContainer().getMainContentWebView().getWebView().startPrerender(url);
        SgiLog.log("sgiWebWindow startPreRender rst:" + rst + " url:" + url, false);
        return rst;
    }

    public boolean isUseNewToolBarStyle() {
        // Defaults to true, so the new toolbar style applies unless the preference turns it off.
        return PrefsUtil.getBoolean("cms_sgi_container_show_keep_ask_enable", true);
    }

    @Override
    public void onPageFinished(String url) {
        super.onPageFinished(url);
    }

    @Override
    public void onContentTouchEvent(MotionEvent ev) {
        getWebPageLayer().dispatchMotionEvent(ev);
    }

    @Override
    public void onThemeChanged() {
        // Each part is null-checked, so parts not yet built are skipped.
        super.onThemeChanged();
        if (addressBar != null) {
            addressBar.onThemeChanged();
        }
        if (contentContainer != null && contentContainer.getMainContentWebView() != null) {
            contentContainer.getMainContentWebView().onThemeChanged();
        }
        if (this.getWebPageLayer() != null) {
            this.getWebPageLayer().onThemeChanged();
        }
    }

    @Override
    protected void onWindowStateChange(byte windowState) {
        super.onWindowStateChange(windowState);
        if (this.contentContainer != null) {
            contentContainer.onWindowStateChange(windowState);
            if (contentContainer.getMainContentWebView() != null) {
                // The state is recorded per web view id only when a main web view exists, since
                // getWebViewId dereferences it.
                WebViewTraceIds.putState(getWebViewId(), windowState);
            }
        }
    }

    @Override
    public void onWebViewStateChanged(final int state) {
        if (addressBarPresenter != null) {
            addressBarPresenter.onWebViewStateChanged(state);
        }
    }

    @Override
    public void pruneForwardHistory() {
        SGIContentContainer container = getContentContainer();
        if (container.getMainContentWebView() != null) {
            container.getMainContentWebView().pruneForwardHistory();
        }
    }

    /** A compass event was ignored: the SGI page is paused, its loading stopped. */
    public void manualPauseSgi() {
        ContentWebView mainWebView = getContentContainer().getMainContentWebView();
        if (mainWebView != null) {
            mainWebView.stop();
        }
    }

    @Override
    public void reload() {
        ContentWebView mainWebView = getContentContainer().getMainContentWebView();
        mainWebView.reload();
    }

    public void reloadWithUrl(String url) {
        // Reuses the current origin code, with isNewPage false, empty search text and realLoad
        // true, so the container actually fetches url.
        loadUrlWithOptions(url, getLoadFromWhere(), false, "", true);
    }

    /**
     * 设置地址栏文字颜色
     */
    @Override
    public void setAddressBarForegroundColor(int color) {
        // The colour goes to both the bar and its shadow view so the two stay matched.
        if (addressBar != null) {
            addressBar.setForegroundColor(color);
        }
        if (this.getWebPageLayer() != null && this.getWebPageLayer().getBarShadowView() != null) {
            this.getWebPageLayer().getBarShadowView().setForegroundColor(color);
        }
    }

    @Override
    public void setAddressBarSearchText(String url) {
        super.setAddressBarSearchText(url);
        // The same string goes to the feed label as is; updatePageUrl, by contrast, extracts the q
        // parameter first.
        updateFeedAddress(url);
    }

    private void updateFeedAddress(String searchUrl) {
        // No-op under the old toolbar style, where the label is set only when the bar is created;
        // otherwise getAddressBar may build the bar here.
        if (!isUseNewToolBarStyle()) {
            return;
        }
        AddressBar addressBar = getAddressBar();
        if (addressBar == null) {
            return;
        }
        addressBar.setFeedAddressTxt(searchUrl);
    }

    @Override
    public String getUrl() {
        // With the recovery switch on (the default), the URL is the main web view's recorded real
        // URL, or empty when the container or view is missing; with it off, the base
        // implementation answers.
        if (PrefsUtil.getBoolean("cms_sgi_crash_recovery_switch", true)) {
            if (getContentContainer() == null || getContentContainer().getMainContentWebView() == null) {
                return "";
            }
            return getContentContainer().getMainContentWebView().getPageRealUrl();
        }
        return super.getUrl();
    }


    public void setIsPreRender(boolean isPreRender) {
        this.isPreRender = isPreRender;
    }

    private void setProgress(float progress) {
        if (addressBar != null) {
            addressBar.setProgress(progress);
        }
    }

    public void updateLoadProgress(int progress) {
        // progress is a percentage from 0 to 100. A value of 0 marks a fresh load and resets the
        // bar, and 100 clears the loading flag.
        if (progress == 0) {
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
                // Resetting to 0 lets the forward-only check below accept the new load's first
                // values.
                addressBar.setProgress(0.f);
            }
        } else if (progress == 100) {
            if (addressBarPresenter != null) {
                addressBarPresenter.setLoading(false);

            }
        }
        // 进度只前进不回退
        if (getProgress() * 100f < progress) {
            // The bar holds a fraction from 0 to 1, so the check scales it by 100 and the setter
            // scales progress by 0.01. For example, with the bar at 0.4, progress 30 leaves it at
            // 0.4 and progress 60 sets 0.6; without a bar, nothing is set.
            setProgress(progress * 0.01f);
        }
    }

    public void loadWithSource(String url, int from, boolean isNewPage, String firstSearchText) {
        // Unlike loadUrlWithOptions, this never asks the container to load url; only the origin
        // code, window state and bar change.
        setLoadFromWhere(from);
        updateWindowState();
        loadSearchUrl(url, isNewPage, firstSearchText);
    }

    private void loadSearchUrl(String url, boolean isNewPage, String firstSearchText) {
        if (getPresenter() != null) {
            // Internal URLs refresh the presenter's loading state before the bar is touched.
            if (URLUtil.isInternalUrl(url))
                getPresenter().updateLoadingState();
        }
        // The whole bar sync is skipped while the bar has never been built.
        if (addressBarPresenter != null) {
            String oldUrl = null;
            // oldUrl is taken from the current top window only when the fix switch is on, this
            // bar's URL is empty or internal, and no search text was given.
            if (PelreTo.isEnabled("cms_sgi_search_bar_fix_enable", true)  &&
                (TextUtils.isEmpty(addressBarPresenter.getAddressBar().getUrl())
                    || URLUtil.isInternalUrl(addressBarPresenter.getAddressBar().getUrl())) &&
                TextUtils.isEmpty(firstSearchText)) {
                //判断当前页面，是否符合正常的逻辑
                if (PelreTo.isEnabled("cms_sgi_search_bar_fix_enable", true)) {
                    if (getPresenter() != null && getPresenter().getWindowManager() != null
                        && getPresenter().getWindowManager().getCurrentWindow() instanceof SGIWebWindow) {
                        SGIWebWindow topWindow = (SGIWebWindow) getPresenter().getWindowManager().getCurrentWindow();
                        if (topWindow.getAddressBar() != null && !TextUtils.isEmpty(topWindow.getAddressBar().getUrl())) {

                            oldUrl = topWindow.getAddressBar().getUrl();
                        }
                    }
                }
            }
            // With no text supplied, a search page URL provides its own q value as the text.
            if (TextUtils.isEmpty(firstSearchText) && SearchWebInterceptor.isSearchPageUrl(url)) {//主动加载搜索页url
                firstSearchText = AccountHomeUrlChecker.getUrlQueryParam(url, "q");
            }
            updateFeedAddress(firstSearchText);
            // The bar is filled in one of three ways: with the top window's URL as the prior text,
            // with the search text as both text and prior text while the fix switch is on, or by a
            // plain loadUrl.
            if (!TextUtils.isEmpty(oldUrl)) {
                addressBarPresenter.loadUrlWithText(url, isNewPage, firstSearchText, oldUrl);
            } else if (PelreTo.isEnabled("cms_sgi_search_bar_fix_enable", true)) {
                addressBarPresenter.loadUrlWithText(url, isNewPage, firstSearchText, firstSearchText);
            } else {
                addressBarPresenter.loadUrl(url, isNewPage, firstSearchText);
            }
            // Every sync ends with the bar out of edit mode.
            addressBarPresenter.setEditMode(false);
        }
    }

    @Override
    public void loadUrlWithOptions(String url, int from, boolean isNewPage, String firstSearchText, boolean realLoad) {

        // The origin code and window state are set before the container load and the bar sync;
        // realLoad false skips only the container load.
        setLoadFromWhere(from);
        updateWindowState();
        if (realLoad) {
            contentContainer.loadUrlWithParams(url, SgiUtils.buildSceneParams());
        }
        loadSearchUrl(url, isNewPage, firstSearchText);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isPreRender) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void refreshAddressBar() {
        super.refreshAddressBar();
        // Unlike most bar helpers this calls getAddressBar, so a refresh can create the bar.
        AddressBar addressBar = getAddressBar();
        if (addressBar == null) {
            return;
        }
        addressBar.refreshState();
    }

    public void updatePageUrl(String newUrl) {
        if (getContentContainer() != null && getContentContainer().getMainContentWebView() != null) {
            // The stored real URL is what getUrl, isQTab and getQTab read later.
            getContentContainer().getMainContentWebView().setPageRealUrl(newUrl);
        }
        if (SearchWebInterceptor.isSearchPageUrl(newUrl)) {
            updateFeedAddress(AccountHomeUrlChecker.getUrlQueryParam(newUrl, "q"));
        }
        if (addressBar != null) {
            // The bar gets its own current URL as the old value, paired with the new one.
            addressBar.updateUrl(addressBar.getUrl(), newUrl);
        }
    }

    protected int getSearchBarMaxHeight() {
        int searchBarHeight = (int) ResourceUtil.getDimension(R.dimen.webpage_address_bar_height);
        return searchBarHeight;
    }


    public String getQTab() {
        SGIContentContainer container = this.getContentContainer();
        if (container == null || getContentContainer().getMainContentWebView() == null) {
            return "";
        }
        String mainDocUrl = getContentContainer().getMainContentWebView().getPageRealUrl();
        // Unlike isQTab, this does not require a search page URL; a value found in UrlBlacklist is
        // replaced by an empty string.
        String qTabValue = URLUtil.getParam(mainDocUrl, "qtab");
        if (UrlBlacklist.getInstance().contains(qTabValue)) {
            qTabValue = "";
        }
        return qTabValue;
    }

    public float getProgress() {
        // Returns 0 when no bar exists, so updateLoadProgress treats progress as starting from
        // zero.
        if (addressBar != null) {
            return addressBar.getProgress();
        }
        return 0;
    }
}
