/*
 * Shows and removes a single home window in response to two messages, and passes the back key
 * pressed on that window to exit handling. A show message lazily builds the window, registers this
 * controller as its callbacks and pushes it. A pop message asks the dispatcher for the current
 * window through a callback and pops only when that window is the home one. The other window and
 * context menu callbacks do nothing.
 */
package com.alrivik.simple.controller;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.alrivik.main.ExitManager;
import com.alrivik.simple.window.SimpleHomeWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import com.ui.edittext.ContextMenuItem;

import message.EventDispatcher;
import message.MessageIds;

public class SimpleHomePageController extends BaseController implements WindowCallbacks {
    /**
     * Null until the first show message; nothing here clears it, so a later show pushes the same
     * instance again after a pop.
     */
    private SimpleHomeWindow mSimpleHomeWindow;

    /**
     * The window is created once and reused; each call pushes that same instance again.
     */
    private void createHomePage() {
        if (mSimpleHomeWindow == null) {
            mSimpleHomeWindow = new SimpleHomeWindow(getContext());
            // Registering here, once per instance, is what routes this window's key events to
            // onWindowKeyEvent below.
            mSimpleHomeWindow.setWindowCallBacks(this);
        }
        WindowManager2 wm = getWindowManager();
        wm.pushWindow(mSimpleHomeWindow, false);
    }

    /**
     * The pop happens only if the current window, reported through GET_CURRENT_WINDOW, is a
     * SimpleHomeWindow, so another window on top is never popped by this message.
     */
    private void popWindow() {
        // 检查当前窗口是否是首页窗口，如果不是，则不需要处理
        EventDispatcher.getInstance().sendMessage(MessageIds.GET_CURRENT_WINDOW, 0, 0, (ValueCallback<AbsWindow>) (value) -> {
            // A null value also fails the instanceof test, so having no current window skips the
            // pop.
            if (!(value instanceof SimpleHomeWindow)) {
                return;
            }
            WindowManager2 wm = getWindowManager();
            // The manager is looked up when the callback runs, and a null manager skips the pop.
            if (wm == null) {
                return;
            }
            wm.popWindow(false);
        });
    }

    @Override
    public void onMessage(int msg, Message message) {
        // Message ids other than these two are ignored.
        if (MessageIds.SHOW_SIMPLE_HOME_PAGE == msg) {
            createHomePage();
        } else if (MessageIds.POP_SIMPLE_HOME_PAGE == msg) {
            popWindow();
        }
    }

    @Override
    public void onNotification(int msg, Message message) {

    }

    @Override
    public View onGetViewBehind(View child) {
        return null;
    }

    @Override
    public void onWindowExitEvent(boolean back) {

    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte newState) {

    }

    @Override
    public void popBackgroundWindow(AbsWindow popWindow) {

    }

    /**
     * Back is handled only on key up and passed to ExitManager; false is returned in every case.
     */
    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ExitManager.getInstance().handleBackKey(getActivity(), event);
                return false;
            }
        }
        return false;
    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuShow() {

    }

    /**
     * Context menu events have no effect for this window.
     */
    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object param) {

    }
}
