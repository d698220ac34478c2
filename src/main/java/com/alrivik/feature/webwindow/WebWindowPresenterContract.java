package com.alrivik.feature.webwindow;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.uc.webview.export.WebHistoryItem;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.IZendeLor;
import com.uc.webview.export.extension.IZendeLorContainer;
import com.uc.webview.export.extension.ZendeLorConfig;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import webmenu.WebMenuData;
import webwindow.longclick.LongClickMenuItem;

import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;

import presenter.BasePresenter;

/**
 * What a web window and the helpers around it ask of the window's presenter (WebWindowPresenter):
 * page events, toolbar and address bar actions, history and the window's load parameters.
 */
public interface WebWindowPresenterContract extends BasePresenter, WindowCallbacks {
    void setLoadingState(int state);

    IZendeLor createZendeLor(WebView webView, ZendeLorConfig config, IZendeLorContainer container);

    void goBack();

    void onMenuDismissed();

    int getWindowType();

    /** The page's load was stopped from outside the toolbar (for example an SSL error the user refused). */
    void onStopLoading();

    void refreshAnyway();

    /** Scrolls the current page back to its top (the SCROLL_TO_TOP message). */
    void scrollToTop();

    /** The page action (PAGE_ACTION): opens the page in reading mode. */
    void performPageAction();

    /** Page-load statistics of this window. */
    WebLoadStatHelper getLoadStatHelper();

    void onPageEvent(String url, int event);

    void onWindowPrepared();

    void removeWebWindowListener(WebWindowListener listener);

    void setToolbarVisible(boolean show, int reason);

    void removeOverlayView(View overlayView);

    boolean isSlidingBackEnabled();

    int computeScrollOffset(boolean endDrag);

    void setPadding(int left, int top);

    void onMenuClicked(LongClickMenuItem item, Object o);

    void putStatParam(String key, String value);

    /** The stat params set by putStatParam (null while none was set). */
    Map<String, String> getCustomStatParams();

    void onContextMenuShown();

    String getUrlParam(String key);

    /** The page's url scan marked the site safe (the address bar shows its security mark). */
    boolean isSiteSafe();

    Map<String, String> getWindowParams();

    void onPageIconReceived(String url, Bitmap icon);

    void handleHitTestMenu(WebMenuData menuData, List<WebMenuData> menuList);

    void onTouchForMti(MotionEvent ev);

    void setUrlText(String url);

    void goForward(boolean flag);

    boolean isToolbarFixed();

    void reloadPage();

    void onHomeToolbarLongClick(int which);

    void handleHomeToolbarClick(int which, HashMap<String, String> map);

    void setRecoveryData(HashMap<String, String> map);

    com.alrivik.feature.crashrecovery.RecoveryData getRecoveryData();

    /** Same as {@link #getRecoveryData()} (SnapshotProvider checks its delayed url load through it). */
    default com.alrivik.feature.crashrecovery.RecoveryData getLoadInfo() {
        return getRecoveryData();
    }

    void setWindowMode(int mode);

    void setTopOffset(int offset);

    boolean onWebPageValidStart();

    void expandAddressBar();

    boolean checkLandscapeExit();

    boolean canGoBack();

    boolean canGoForward();

    void onSwipeBack();

    void exitWindowIfNeeded();

    void addOverlayView(View overlayView, int flag);

    void updateAddressBarShrink(String url, String currentUrl, String originalUrl);

    void enableHandleBackEvent();

    boolean isTaobaoPage();

    void onUrlChanged(String url);

    void doUpdateVisitedHistory(WebView webView, String url, boolean isReload);

    void handleNotification(int msgid, Object param);

    boolean isInPreloadOrAdMode();

    void startPageTranslate();

    void injectT0JS(String js, boolean flag);

    boolean isCurrentWindow();

    boolean isToolbarEnable();

    void refreshPage2();

    void onBackButtonClick();

    void updateSystemBars();

    boolean isMenuCustomized();

    void collapseAddressBar();

    WebTabInfo getTabInfo();

    void setPageProgress(int progress);

    void onAttachedToWindow();

    void onDestory();

    void onPageFinished(String url);

    void onPause();

    void onReload();

    void onResume();

    void setProgressBarEnabled(boolean bEnable);

    void showLongClickMenu(WebView.HitTestResult hitTestResult, WebViewWrapper webView, LongClickWebMenu webLongClickMenu);

    void onReceivedTitle(WebView webView, String title);

    boolean isProgressBarEnabled();

    void refreshPage();

    void addWebWindowListener(WebWindowListener listener);

    void setIsForceEnableLoading(boolean enable);

    void setWindowAddressBarForegroundColor(int colorId);

    /** @param duration animation length in ms (the page's animated bar colour change). */
    void animateAddressBarForeground(int color, int duration);

    void setShortcutMenuVisible(boolean visible);

    void reportSite();

    void onHistoryItemVisited(WebHistoryItem item);

    void handleAction(int action, Object param);

    void handleBack();

    void onFullscreenChanged(boolean fullscreen);

    void injectCommonJs(WebViewWrapper webView, String url);

    boolean isLongClickEnabled();

    void exitToHome();
}
