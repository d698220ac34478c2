/*
 * Defines what a search web window asks of its presenter: navigation, loading and progress state,
 * history and restore, stats, trace and page ids, and web view callbacks. It extends the window
 * callbacks, so one object also receives window manager events. Of the methods declared here,
 * BaseSearchWebPresenter leaves only loadWindow and setDefaultUrl to subclasses.
 */
package com.alrivik.feature.searchweb.window;

import presenter.BasePresenter;

import android.graphics.Bitmap;

import app.search.window.SearchWindowParams;
import app.stat4.PageIdentity;

import com.uc.webview.export.WebHistoryItem;
import com.uc.webview.export.WebView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.Map;

public interface SearchWebPresenter extends BasePresenter, WindowCallbacks {
    void goBack();

    int getAddressBarHeight();

    boolean hasRecoveryInfo();

    boolean isSlidingBackToHomepage();

    void recordPageStat(boolean isMainFrame, String url, PageIdentity pageIdentity);

    void onWindowChanged(AbsWindow window, int index);

    void onPause();

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onWebViewDetached(String url);

    Map<String, String> getExtras();

    void onPageStarted(String url, Bitmap favicon);

    void updateLoadingState();

    void onDisplayChange(boolean displayModeChange);

    void onUrlChanged(WebView webView, String title);

    /**
     * History is written only when finish is false; while restoring, the entry is held until
     * flushPending.
     */
    void onTitleReceived(WebView webView, String url, boolean finish);

    void setSearchText(String searchText, boolean isSearchUrl);

    /**
     * While set, history writes are held instead of written.
     */
    void setRestoring(boolean restoring);

    void setRecoveryInfo(Map<String, String> info);

    void onReceiveError(String url, int errorCode, String description);

    void onPageLoaded();

    Map<String, String> getRecoveryInfo();

    /**
     * In the base implementation the id is created once and kept for the presenter's life.
     */
    String getTraceId();

    WindowManager2 getWindowManager();

    void onResumeState();

    void setLoadingVisible(boolean state);

    /**
     * i is an event code; the base class handles codes 20, 7, 6, 4 and 107 and only passes the
     * rest to link monitoring.
     */
    void onWebEvent(WebView webView, int i, Object data);

    void onExit();

    void onPageFinished(String url);

    void loadWindow(Contract.View contractView, SearchWindowParams searchWindowParams, String url, String searchText);

    void setIsForceEnableLoading(boolean b);

    void reportSite();

    /**
     * Writes the entry held during a restore, at most once.
     */
    void flushPending();

    void onBackForwardChanged(WebHistoryItem item);

    /**
     * Reports the flag last given to setLoadingVisible, which may differ from whether the bar is
     * actually drawn.
     */
    boolean isProgressVisible();

    String getSearchText();

    void setDefaultUrl(String defaultUrl);

    String getPageId();

    void setPageId(String pageId);

    void goForward2();

    /** Scrolls the focused page back to its top. */
    void scrollToTop();

    void onReload();

    void onForegroundStateChanged(boolean foreground);

    void onWindowVisibilityChanged(BaseSearchWebWindow window, int visibility);

    /** Whether the window's swipe gesture is on (the qk_enable_gesture biz arg). */
    boolean isGestureEnabled();

    int getWindowType();

    int getAddressBarType();

    void handleRightButtonClick();

    /** doUpdateVisitedHistory of the content web view; a reload adds no history. */
    void handleVisitedHistory(WebView webView, String url, boolean isReload);

    void onShowPopLayer();

    void onLoadBackgroundUrl(String url);

    /** A failed load of the sgi page (the same report as onReceiveError). */
    void onLoadError(String url, int errorCode, String description);
}
