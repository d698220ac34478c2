package com.alrivik.feature.webwindow;

import android.content.Context;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.uc.base.jssdk.JSApiManager;
import com.uc.webview.export.WebView;
import com.alrivik.common.velreria.VelreRiaInfo;
import com.alrivik.feature.clouddrive.sniffer.SnifferItemManager;
import com.alrivik.feature.pagetranslate.banner.PageTranslateView;
import com.alrivik.feature.velreria.container.VelreRiaTitleBar;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.markadmode.MarkAdModeEntry;
import com.alrivik.feature.webwindow.webview.TitleBarConfigBuilder;
import com.alrivik.feature.webwindow.webview.WebViewSwitcher;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.webview.WebWindowActionInterceptor;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.stat4.PageIdentity;
import presenter.PresenterAware;

/**
 * Groups the nested types that callers name as Contract.*: View is the web page window the web
 * presenter and the page helpers work against; WebWindow is its implementation.
 */
public interface Contract {

    abstract class View extends AbsWindow implements PresenterAware {
        public View(Context context) {
            super(context);
        }

        public abstract WebWindowPresenterContract getPresenter();

        public abstract WebViewSwitcher getSwitcher();

        public abstract WebWindowActionInterceptor getActionInterceptor();

        public abstract WebViewWrapper getWebView();

        public abstract JSApiManager getJsApiManager();

        public abstract WebView.HitTestResult getHitTestResult();

        public abstract void reload();

        public abstract boolean canGoBack();

        public abstract boolean canGoForward();

        public abstract void goBack();

        public abstract void goForward();

        public abstract boolean dispatchBackPressed();

        public abstract String getBackUrl();

        public abstract boolean isInHomePage();

        public abstract HomePageLayer getHomePageLayer();

        public abstract String getOriginalUrl();

        public abstract AddressBar getAddressBar();

        public abstract WebPageLayer getWebPageLayer();

        public abstract FrameLayout getBusinessLayer();

        public abstract void hideProgressBar();

        public abstract void collapseAddressBar();

        public abstract void expandAddressBar();

        public abstract void setAddressBarForegroundColor(int color);

        public abstract void showBottomBar();

        public abstract void hideBottomBar();

        public abstract void setWebViewFillParent(boolean fill);

        public abstract void setFullScreenMode(boolean fullScreen);

        public abstract void setNavigationBarMode(int mode);

        public abstract int getNavigationBarMode();

        public abstract void setMarginBottom(int margin);

        public abstract boolean isInMarkAdMode();

        public abstract AbsWindow getSourceWindow();

        public abstract int getSourceWindowIndex();

        public abstract boolean isOpenedFromSource();

        public abstract boolean isCurrentWindow();

        public abstract boolean isPictureViewerOpened();

        public abstract void openPictureViewer();

        public abstract void viewImage(String imageUrl);

        public abstract void evaluateJavascript(String script, ValueCallback<String> callback);

        public abstract void evaluateJs(String script, ValueCallback<String> callback);

        public abstract String getSelection();

        public abstract void requestSelectedText(ValueCallback<String> callback);

        public abstract void selectAllText();

        public abstract void pasteText(String text);

        public abstract String getFocusedNodeLinkUrl();

        public abstract String getFocusedNodeAnchorText();

        public abstract void updateVelreRiaInfo(VelreRiaInfo info);

        public abstract boolean isShowVelreRiaTitleBar();

        public abstract VelreRiaTitleBar.Config getVelreRiaTitleBarMode();

        public abstract void setVelreRiaTitleBarConfig(VelreRiaTitleBar.Config config);

        public abstract void setVelreRiaTitleBarBGColorForHoldRowMode(String color);

        public abstract void showVelreRiaBackButton();

        public abstract void hideVelreRiaBackButton();

        public abstract void showBackButton();

        /** Shows the business title bar (back, title, close) over the page, set up by config. */
        public abstract void setTitleBarConfig(TitleBarConfigBuilder config);

        public abstract void setToolbarTip(int type, String text);

        public abstract void hideToolbarTip(int type);

        public abstract void enableToolbarPromo();

        public abstract void disableToolbarPromo();

        public abstract android.view.View getShortcutMenuView();

        public abstract void setShortcutMenuVisible(boolean visible);

        public abstract void setTopBarMode(boolean showAddressBar, boolean showStatusBar, boolean animate);

        public abstract void showOpenInBackgroundToast();

        public abstract void setWebWindowBackgroundColor(int color);

        public abstract void setEnableWebViewNightMode(boolean enable);

        public abstract void setEnableWebViewNightMask(boolean enable);

        public abstract void setEnableBackForwardGesture(boolean enable);

        public abstract void setEnablePullRefresh(boolean enable);

        public abstract void hideErrorPage();

        public abstract boolean isShowingErrorPage();

        public abstract void addBanner(PageTranslateView banner);

        public abstract void removeBanner(PageTranslateView banner);

        public abstract void setSniffData(SnifferItemManager data);

        public abstract void clearSniffState();

        public abstract boolean isSniffManual();

        public abstract void dismissTipsBar(String type);

        public abstract void enterMarkAdMode(MarkAdModeEntry entry);

        public abstract void markAdAt(int x, int y, int width, int height);

        public abstract void quickMarkAd(int x, int y, int width, int height);

        public abstract void shareSelection();

        public abstract void startFreeCopy();

        public abstract void onTextMenuAction();

        public abstract void downloadImage(String dir, String name, String url, ValueCallback<Bundle> callback);

        public abstract String getPageInjectJs(String url);

        public abstract PageIdentity getCurUtPage();

        public abstract boolean isDelegateWebPage();

        public abstract void exitPage();

        public abstract void destroy();
    }
}
