/*
 * Navigates the home window, adding a window-level forward history kept in WindowBackForwardCache
 * to the web window navigator. Going forward first uses the web view's own history. When that
 * history is empty and forward history is on, it pops the cached window stack instead. Exiting
 * resumes sniffing with the tag "home", and pruning clears the cache's current stack.
 */
package com.alrivik.feature.webwindow;

import com.alrivik.feature.clouddrive.sniffer.SnifferControl;
import com.alrivik.feature.webwindow.preload.WebWindowPreloadManager;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import com.alrivik.feature.webwindow.StatEvent;
import com.alrivik.feature.webwindow.StatHelper;

public class HomeWebWindowNavigator extends WebWindowNavigator {

    HomeWebWindowNavigator(WebWindowPresenter presenter, Contract.View view, WindowManager2 windowManager, WebWindowPreloadManager preloadManager) {
        super(presenter, view, windowManager, preloadManager);
    }

    @Override
    public void exitWindow(boolean exitWithAnimation) {
        super.exitWindow(exitWithAnimation);
        SnifferControl.resumeSniff(view, "home");
    }

    @Override
    public boolean canGoForward() {
        // Forward is possible through the web view, or through a cached window when forward
        // history is on and the VelreRia title bar is not shown.
        return super.canGoForward() || (forwardHistoryEnabled && !view.isShowVelreRiaTitleBar() && WindowBackForwardCache.WindowBackForwardCacheHolder.get().hasCachedWindow());
    }

    @Override
    public void pruneForwardHistory() {
        WindowBackForwardCache.WindowBackForwardCacheHolder.get().clearCurrentStack();
    }

    @Override
    public void goForward() {
        boolean hasForward = false;
        WebViewWrapper webView = view.getWebView();
        if (forwardHistoryEnabled && webView != null && webView.canGoForward()) {
            hasForward = true;
        }
        if (hasForward) {
            String url = view.getWebView().getForwardUrl();
            UtPageTracker.trackGoForward(view.getCurUtPage(), view.getUrl(), null, url);
            view.goForward();
        } else if (forwardHistoryEnabled) {
            // This is the fallback to the cached window stack. The top window is tracked only when
            // it is a web window, then popped whatever its type.
            AbsWindow absWindow = WindowBackForwardCache.WindowBackForwardCacheHolder.get().getTopWindow();
            if (WebWindowFinder.isWebWindow(absWindow)) {
                UtPageTracker.trackExitHome(view.getCurUtPage(), view.getUrl(), absWindow);
            }

            WindowBackForwardCache.WindowBackForwardCacheHolder.get().pop();

        }
        // This runs after either branch, and also when forward history is off and no step was
        // taken.
        SnifferControl.startSniff(view, view.getUrl());
        StatHelper.getInstance().record(StatEvent.GO_FORWARD);
    }
}
