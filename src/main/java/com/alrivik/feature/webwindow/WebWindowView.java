/*
 * Declares the operations of a web window view: lifecycle, page loading and progress, history
 * navigation, address bar and toolbar control, overlays and menus, listener registration and state
 * saving. It extends the window, lifecycle, host, observer, page layer, address bar and overlay
 * callback interfaces, so one implementation receives all those events along with these calls. It
 * holds no state or logic of its own.
 */
package com.alrivik.feature.webwindow;

import android.graphics.Bitmap;
import android.view.View;

import com.uc.webview.export.WebHistoryItem;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.ZendeLorConfig;
import com.uc.webview.export.extension.IZendeLor;
import com.uc.webview.export.extension.IZendeLorContainer;
import com.alrivik.feature.crashrecovery.RecoveryData;
import com.alrivik.feature.webwindow.addressbar.AddressBarListener;
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;

import java.util.HashMap;
import java.util.Map;

import com.uc.miniprogram.game.LifecycleCallback;
import com.alrivik.feature.webwindow.LoadCallback;
import com.alrivik.feature.webwindow.ObservableCallback;
import com.alrivik.feature.webwindow.OverlayCallback;

public interface WebWindowView extends WindowCallbacks, LifecycleCallback, WebWindowHost,
        ObservableCallback, WebPageLayer.WebPageLayerCallback, AddressBarListener, OverlayCallback {
    boolean isRestored();

    void onResume();

    RecoveryData getRecoveryData();

    void onUrlLoading(WebView view, String url);

    void showErrorPage(String url, int errorCode);

    void hideAddressBar();

    int getWindowType();

    /**
     * Unlike a plain load, this takes a LoadCallback along with the URL, and a flag for whether
     * the load came from the omnibox.
     */
    void loadUrlWithCallback(boolean fromOmnibox, String url, LoadCallback callback);

    boolean isToolbarEnable();

    boolean isDestroyed();

    void setIsForceEnableLoading(boolean isForceEnableLoading);

    void setLoadingIndicator(boolean show);

    void refreshTitleBar();

    void setWindowMode(int windowMode);

    void setToolbarVisible(boolean visible, int reason);

    void setUrlText(String url);

    boolean isLoading();

    void onTitleChanged(String url);

    boolean isIncognito();

    int computeScrollOffset(boolean allowNegative);

    boolean canShowMenu();

    boolean canGoBack();

    void hideToolbar();

    void setNavigationEnabled(boolean enabled);

    void setSearchMode(boolean isSearchMode);

    String getUrlParam(String key);

    void onWindowActivated(WebWindow prev);

    void onReload();

    void onHistoryItemVisited(WebHistoryItem item);

    /**
     * needVersion chooses whether version data goes along with the script injected for velreRiaId.
     */
    void injectT0JS(String velreRiaId, boolean needVersion);

    WebTabInfo getTabInfo();

    void onDestory();

    void goForward();

    boolean isLoadingFinished();

    /**
     * Only the left and top padding can be set through this method.
     */
    void setPadding(int left, int top);

    void setPageInfo(String title, String url);

    void setTopOffset(int top);

    void clearCache();

    boolean canGoForward();

    void reportEvent(String eventName, String param1, String param2);

    void addViewAt(View view, int width);

    Map<String, String> getWindowParams();

    void handleAction(int action, Object arguments);

    void setPageProgress(int level);

    void showLongClickMenu(WebView.HitTestResult hit, WebViewWrapper webView, LongClickWebMenu menu);

    void saveState();

    boolean isCurrentWindow();

    void clearPageState();

    void onPause();

    void setLoadingState(int state);

    void onAttachedToWindow();

    void setWindowAddressBarForegroundColor(int color);

    void onPageFinished(String url);

    void handleNotification(int notificationType, Object notificationData);

    boolean isHomePage();

    void onWebViewCreated(WebViewWrapper webViewWrapper, String url);

    void onPageIconReceived(String url, Bitmap icon);

    IZendeLor createZendeLor(WebView webView, ZendeLorConfig config, IZendeLorContainer zendeLorContainer);

    void exitToHome();

    void onPageStarted(WebView view, String url, boolean userForce);

    void dismissOnBack();

    /**
     * The parameter is a HashMap rather than a Map, so callers must pass that concrete type.
     */
    void applyConfig(HashMap<String, String> shareConfig);

    void addOverlayView(View view);

    void onChildWindowOpened(WebWindow childWindow, int decideType);

    void addWebWindowListener(WebWindowListener listener);

    void setRefreshEnabled(boolean enabled);

    boolean isLocked();

    void removeWebWindowListener(WebWindowListener listener);

    void dismissPopups();
}
