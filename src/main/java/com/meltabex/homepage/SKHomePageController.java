/*
 * Routes home-page messages: show, open and close of the home window, permission and login checks,
 * and foreground and background changes. createHomePageWindow builds the window and its
 * SKHomeWindowPresenter, wires them together and pushes the window. The controller keeps only weak
 * references to both, so it does not extend their lifetime. While a live home window is still in
 * the window stack, show and open requests pop back to it instead of building a new one.
 * Notifications go to each presenter that is still alive.
 */
package com.meltabex.homepage;

import app.bridge2.BridgeRegistry;
import android.os.Message;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.alrivik.business.stat.PageStatTracker;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.study.userop.CameraCheckInManager;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger;
import app.bridge2.FeatureFlags;

import account.ids.ToolbarItemIds;

import com.meltabex.homepage.model.navi.SKHomeNaviModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import event.NotificationIds;

/**
 * 首页管理控制器，逻辑管理入口
 */
public class SKHomePageController extends BaseController {
    /**
     * Only createHomePageWindow adds to this list, and it clears the list first, so it has at most
     * one entry and index 0 is the current presenter.
     */
    private final List<WeakReference<HomePagePresenter>> mPresenterRefs = new ArrayList<>();
    /**
     * Weak so a window the manager has dropped can be collected; each use checks get() for null.
     */
    private WeakReference<AbsWindow> mCurrentWindow;

    /** The HomePageMarker each home window presenter gets: it carries this controller back to the presenter. */
    static final class Marker implements HomePageMarker {
        final SKHomePageController controller;

        Marker(SKHomePageController controller) {
            this.controller = controller;
        }
    }

    /** The reference to the shown home window; the presenter clears it when the window goes. */
    static WeakReference<AbsWindow> getCurrentWindow(SKHomePageController controller) {
        return controller.mCurrentWindow;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onMessage(int what, Message message) {
        // Reuse requires the referent to still be an SKHomePageWindow that the window manager
        // still holds. Otherwise a new window is built, but only when message.obj carries an
        // SKHomeWindowContext.
        if (what == ToolbarItemIds.SK_SHOW_HOME_WINDOW) {
            if (mCurrentWindow != null
                    && mCurrentWindow.get() instanceof SKHomePageWindow
                    && getWindowManager().containsWindow(mCurrentWindow.get())) {
                AbsWindow currentWindow = mCurrentWindow.get();
                getWindowManager().popToWindow(currentWindow, false);
            } else {
                SKHomeNaviModel.getInstance().initOnce();
                if (message.obj instanceof SKHomeWindowContext) {
                    createHomePageWindow((SKHomeWindowContext) message.obj);
                }
            }
        } else if (what == ToolbarItemIds.SK_CLOSE_HOME_WINDOW) {
            // Pops without animation, tells the presenter, then drops the reference so the next
            // show request builds a new window.
            if (mCurrentWindow != null && mCurrentWindow.get() != null) {
                getWindowManager().popWindow(false);
                onWindowPop();
                mCurrentWindow.clear();
                mCurrentWindow = null;
            }
        } else if (what == ToolbarItemIds.SK_OPEN_HOME_PAGE) {
            // message.obj must be a HomePageParams here; on the creation path it must also be
            // non-null because params.enabled is read.
            HomePageParams params = (HomePageParams) message.obj;
            if (mCurrentWindow != null
                    && mCurrentWindow.get() instanceof SKHomePageWindow
                    && getWindowManager().containsWindow(mCurrentWindow.get())) {
                AbsWindow currentWindow = mCurrentWindow.get();
                getWindowManager().popToWindow(currentWindow, false);
            } else {
                SKHomeNaviModel.getInstance().initOnce();
                SKHomeWindowContext windowContext = new SKHomeWindowContext();
                windowContext.setEntryInfo(params);
                createHomePageWindow(windowContext);
                // With enabled set, the document scan camera opens straight after the new window
                // is created.
                if (params.enabled) {
                    BridgeRegistry.getBrowserBridge().openScanDocumentCamera();
                }
            }
            // Runs after both paths, so a reused window also switches to the requested page.
            Logger.check(mPresenterRefs.size() > 0);
            if (mPresenterRefs.size() > 0) {
                HomePagePresenter presenter = mPresenterRefs.get(0).get();
                Logger.check(presenter != null);
                if (presenter != null) {
                    presenter.showPage(params);
                }
            }
        } else if (what == ToolbarItemIds.SK_CHECK_PERMISSION) {
            // Answers false at once when no presenter is alive, so a waiting caller still gets a
            // result; otherwise the top presenter takes over the callback.
            ValueCallback<Boolean> callback = (ValueCallback<Boolean>) message.obj;
            HomePagePresenter topPresenter = getTopPresenter();
            if (topPresenter == null) {
                if (callback != null) {
                    callback.onReceiveValue(false);
                }
            } else {
                topPresenter.checkPermission(callback);
            }
        } else if (what == ToolbarItemIds.SK_CHECK_LOGIN_STATE) {
            ValueCallback<Boolean> callback = (ValueCallback<Boolean>) message.obj;
            HomePagePresenter topPresenter = getTopPresenter();
            if (topPresenter == null) {
                if (callback != null) {
                    callback.onReceiveValue(false);
                }
            } else {
                topPresenter.checkLoginState(callback);
            }
        } else if (what == ToolbarItemIds.SK_HOME_FOREGROUND) {
            // The presenter is used as an SKHomeStateListener; if it has been collected, the event
            // is dropped.
            if (mPresenterRefs.size() > 0) {
                SKHomeStateListener stateListener = mPresenterRefs.get(0).get();
                if (stateListener != null) {
                    stateListener.onForeground();
                }
            }
        } else if (what == ToolbarItemIds.SK_HOME_BACKGROUND) {
            if (mPresenterRefs.size() > 0) {
                SKHomeStateListener stateListener = mPresenterRefs.get(0).get();
                if (stateListener != null) {
                    stateListener.onBackground();
                }
            }
        }
    }

    @Nullable
    private HomePagePresenter getTopPresenter() {
        for (int i = mPresenterRefs.size() - 1; i >= 0; i--) {
            HomePagePresenter presenter = mPresenterRefs.get(i).get();
            if (presenter != null) {
                return presenter;
            }
        }
        return null;
    }

    @Override
    public void onNotification(int what, Message message) {
        // A foreground change also copies RuntimeSettings.sIsForeground into FeatureFlags.enabled
        // before the notification is forwarded.
        if (what == NotificationIds.FOREGROUND_STATE_CHANGED) {
            boolean forground = RuntimeSettings.sIsForeground;
            FeatureFlags.enabled = forground;
        }
        for (WeakReference<HomePagePresenter> presenterRef : mPresenterRefs) {
            HomePagePresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.handleMessage(what, message);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops only the references; later check messages then find no presenter and answer false.
        mPresenterRefs.clear();
    }

    /**
     * The presenter replaces any earlier reference and gets its first showPage from the context's
     * entry info before the window is bound to it. Page stats are reported in a task whose
     * failures are swallowed, so reporting can't break window creation. Pushing the window, with
     * animation, is the last step, so the presenter and mCurrentWindow are in place when the
     * window manager takes over.
     */
    private void createHomePageWindow(SKHomeWindowContext homePageContext) {
        SKHomePageWindow homePageWindow = new SKHomePageWindow(getContext(), homePageContext);
        CameraCheckInManager.getInstance(homePageWindow);
        SKHomeWindowPresenter homeWindowPresenter = new SKHomeWindowPresenter(getWindowManager(), homePageContext, new Marker(this));
        mPresenterRefs.clear();
        mPresenterRefs.add(new WeakReference<>(homeWindowPresenter));
        homeWindowPresenter.showPage(homePageContext.getEntryInfo());
        homePageWindow.setWindowCallBacks(homeWindowPresenter);
        homeWindowPresenter.bindWindow(homePageWindow);
        mCurrentWindow = new WeakReference<>(homePageWindow);
        ThreadManager.execute(() -> {
            try {
                PageStatTracker.getInstance().reportWindowPage(homePageWindow, true, true);
            } catch (Throwable ignore) {
            }
        });
        getWindowManager().pushWindow(homePageWindow, true);
    }

    /**
     * Tells only the first presenter that its window was popped; nothing happens if it has been
     * collected.
     */
    void onWindowPop() {
        if (mPresenterRefs != null && mPresenterRefs.size() > 0) {
            HomePagePresenter homePagePresenter = mPresenterRefs.get(0).get();
            if (homePagePresenter != null) {
                homePagePresenter.onWindowPop();
            }
        }
    }

}
