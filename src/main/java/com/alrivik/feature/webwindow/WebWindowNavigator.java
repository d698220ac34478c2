/*
 * Carries out exit, back, forward and reload for a web window on behalf of its presenter and view,
 * choosing the steps by the presenter's window type. For types 1 and 2, back may leave the window
 * instead of navigating, and for type 1 exit may too; in both cases the preload manager gets the
 * first chance to take over. History checks combine the web view with window parameters. Forward
 * navigation is gated by forwardHistoryEnabled, which subclasses share. Back and forward restart
 * sniffing on the view's URL and record a stat event.
 */
package com.alrivik.feature.webwindow;

import android.text.TextUtils;

import com.alrivik.feature.clouddrive.sniffer.SnifferControl;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.addressbar.AddressBarConfigs;
import com.alrivik.feature.webwindow.preload.WebWindowPreloadManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.Map;

import cms.PelreTo;
import com.alrivik.feature.webwindow.StatEvent;
import com.alrivik.feature.webwindow.StatHelper;
import app.velreria.params.VelreRiaParams;

public class WebWindowNavigator implements WebNavigator {
    protected WebWindowPresenter presenter;
    protected Contract.View view;
    protected WindowManager2 windowManager;
    protected WebWindowPreloadManager preloadManager;
    /** Forward history is on unless switched off through setForwardHistoryEnabled. */
    protected boolean forwardHistoryEnabled = true;

    WebWindowNavigator(WebWindowPresenter presenter, Contract.View view, WindowManager2 windowManager, WebWindowPreloadManager preloadManager) {
        this.presenter = presenter;
        this.view = view;
        this.windowManager = windowManager;
        this.preloadManager = preloadManager;
    }

    @Override
    public void exitWindow(boolean exitWithAnimation) {
        // The PelreTo flag "cms_go_home_use_new_method", default true, picks between two exit
        // flows. In this flow, after a window closes with animation for type 1 or the default
        // type, the web window now on top also gets exitPage.
        if (PelreTo.getBoolean("cms_go_home_use_new_method", true)) {
            int windowType = presenter.getWindowType();
            // Type 2 always closes the current window with animation, whatever exitWithAnimation
            // says.
            if (windowType == 2) {
                windowManager.closeWindow(true);
            } else if (windowType == 1) {
                // A true return means the preload manager handled the exit, so the normal exit
                // steps are skipped.
                if (preloadManager.openPreloadWindow(view, windowType, presenter.getWindowParams())) {
                    return;
                }
                // The exit event's animation comes from the W_EXIT_ANI window parameter, default
                // true, not from the argument. The argument only decides whether the window
                // manager also closes the window.
                boolean exitWithAnimation1 = VelreRiaParams.getBooleanParam(presenter.getWindowParams(), "W_EXIT_ANI", true);
                presenter.onWindowExitEvent(exitWithAnimation1);
                if (exitWithAnimation) {
                    windowManager.closeWindow(true);
                    AbsWindow absWindow = windowManager.getTopWindow();
                    if (absWindow instanceof WebWindow) {
                        ((WebWindow) absWindow).exitPage();
                    }
                }
            } else {
                if (exitWithAnimation) {
                    windowManager.closeWindow(true);
                    AbsWindow absWindow = windowManager.getTopWindow();
                    if (absWindow instanceof WebWindow) {
                        ((WebWindow) absWindow).exitPage();
                    }
                } else {
                    // Without animation, only the view's page exits and the window stays open.
                    view.exitPage();
                }
            }
        } else {
            // In this flow the window left on top never gets exitPage. For the default type, the
            // view's page exits before the optional close.
            int windowType = presenter.getWindowType();
            if (windowType == 2) {
                windowManager.closeWindow(true);
            } else {
                if (windowType == 1) {
                    if (preloadManager.openPreloadWindow(view, windowType, presenter.getWindowParams())) {
                        return;
                    }
                    boolean exitWithAnimation1 = VelreRiaParams.getBooleanParam(presenter.getWindowParams(), "W_EXIT_ANI", true);
                    presenter.onWindowExitEvent(exitWithAnimation1);
                } else {
                    view.exitPage();
                }
                if (exitWithAnimation) {
                    windowManager.closeWindow(true);
                }
            }
        }
    }

    /**
     * For type 1, back counts as possible when back-to-close is enabled or back-to-home is
     * allowed, and otherwise when the previous URL is neither empty nor ext:lp:home. Back-to-close
     * comes from LK_CAN_CLOSE_WINDOW_BY_BACK, which defaults to toolbar enabled plus the NEW
     * address bar type. Every other type asks the web view, and the answer is false without one.
     */
    public boolean hasBackHistory() {
        boolean hasBackHistory = false;
        final int windowType = presenter.getWindowType();
        Map<String, String> params = presenter.getWindowParams();
        boolean toolbarEnabled = presenter.isToolbarEnable();
        if (windowType == 1) {
            boolean enableBackToClose = VelreRiaParams.getBooleanParam(params, "LK_CAN_CLOSE_WINDOW_BY_BACK", toolbarEnabled && AddressBarConfigs.getAddressBarType() == AddressBar.AddressBarType.NEW);
            if (enableBackToClose) {
                hasBackHistory = true;
            } else {
                if (VelreRiaParams.isCanBackToHome(params)) {
                    hasBackHistory = true;
                } else {
                    // 上一页为首页或为空时不可返回
                    String prevUrl = view.getBackUrl();
                    if (!"ext:lp:home".equals(prevUrl)) {
                        if (!TextUtils.isEmpty(prevUrl)) {
                            hasBackHistory = true;
                        }
                    }
                }
            }
        } else if (view != null && view.getWebView() != null) {
            hasBackHistory = view.getWebView().canGoBack();
        }
        return hasBackHistory;
    }

    /**
     * For types 1 and 2, back leaves the window instead of navigating in three cases: the web view
     * has no back history, the switcher is active, or back-to-home is not allowed and the previous
     * URL is empty or ext:lp:home. In every other case the view goes back a page.
     */
    public void goBack() {
        int windowType = presenter.getWindowType();
        Map<String, String> params = presenter.getWindowParams();
        if (windowType == 1 || windowType == 2) {
            boolean exitWindow = false;
            boolean hasBackHistory = view != null && view.getWebView() != null && view.getWebView().canGoBack();
            // An active switcher makes the window exit even when back history exists.
            boolean isLoading = view != null && view.getSwitcher().isActive;
            if (!hasBackHistory) {
                exitWindow = true;
            } else if (isLoading) {
                exitWindow = true;
            } else if (!VelreRiaParams.isCanBackToHome(params)) {
                String prevUrl = view.getBackUrl();
                // 上一页为首页或为空时退出窗口
                if ("ext:lp:home".equals(prevUrl) || TextUtils.isEmpty(prevUrl)) {
                    exitWindow = true;
                }
            }
            if (exitWindow) {
                // The preload manager can consume the back press, in which case nothing is tracked
                // or recorded.
                if (preloadManager.handleBack(view, windowType, params)) {
                    return;
                }
                AbsWindow activedWindow = windowManager.findWindowForView(view);
                UtPageTracker.trackExitWindow(view.getCurUtPage(), view.getUrl(), activedWindow);
                boolean exitWithAnimation = VelreRiaParams.getBooleanParam(params, "W_EXIT_ANI", true);
                // Exiting records GO_BACK like a normal back step but does not restart sniffing.
                presenter.onWindowExitEvent(exitWithAnimation);
                StatHelper.getInstance().record(StatEvent.GO_BACK);
                return;
            }
        }
        // Tracking needs the web view's back URL, so it is skipped without a web view, while
        // view.goBack still runs.
        if (view.getWebView() != null) {
            String url = view.getWebView().getBackUrl();
            UtPageTracker.trackGoBack(view.getCurUtPage(), view.getUrl(), null, url);
        }
        view.goBack();
        SnifferControl.startSniff(view, view.getUrl());
        StatHelper.getInstance().record(StatEvent.GO_BACK);
    }

    @Override
    public void setForwardHistoryEnabled(boolean isForwardEnable) {
        forwardHistoryEnabled = isForwardEnable;
    }

    @Override
    public boolean canGoForward() {
        // With forward history disabled, any forward entries in the web view are reported as
        // unavailable.
        if (!forwardHistoryEnabled) {
            return false;
        }
        if (view != null && view.getWebView() != null) {
            return view.getWebView().canGoForward();
        }
        return false;
    }

    /**
     * Reloads the window's page (the view's own reload).
     */
    @Override
    public void reload() {
        view.reload();
    }

    /**
     * This navigator keeps no forward history of its own, so there is nothing to prune; the home
     * navigator clears its window cache here instead.
     */
    @Override
    public void pruneForwardHistory() {

    }

    @Override
    public void goForward() {
        // This asks the view's canGoForward rather than this navigator's canGoForward.
        if (forwardHistoryEnabled && view.canGoForward()) {
            String url = view.getWebView().getForwardUrl();
            UtPageTracker.trackGoForward(view.getCurUtPage(), view.getUrl(), null, url);
            view.goForward();
        }
        // Sniffing and the stat event run even when no forward step happened.
        SnifferControl.startSniff(view, view.getUrl());
        StatHelper.getInstance().record(StatEvent.GO_FORWARD);
    }
}
