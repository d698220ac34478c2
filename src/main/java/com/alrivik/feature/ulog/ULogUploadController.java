/*
 * Drives the log upload window from app messages. MSG_SHOW_ULOG_UPLOAD creates the window if
 * needed, pushes it onto the window manager and hands it a start Bundle. MSG_ULOG_UPLOAD_UPDATE
 * then forwards progress Bundles to the same window, and theme notifications are passed on to it.
 * The mULogUploadWindow field is the state shared by these paths. The window's back key and exit
 * callbacks pop it off the window stack, and most other setting-window callbacks are no-ops.
 */
package com.alrivik.feature.ulog;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.alrivik.feature.setting.view.item.SettingItemView;
import com.alrivik.feature.setting.view.window.DefaultSettingWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ui.edittext.ContextMenuItem;

import message.MessageIds;
import event.NotificationIds;

public class ULogUploadController extends BaseController implements DefaultSettingWindow.SettingWindowCallback {

    private static final String TAG = "ULogUploadController";

    private ULogUploadWindow mULogUploadWindow;

    /**
     * Returns a new window only when none exists or the last one has been detached; otherwise it
     * returns null, and showWindow ignores null, so an attached window is never pushed twice.
     */
    private DefaultSettingWindow createULogUploadWindow() {
        if (mULogUploadWindow == null || mULogUploadWindow.getParent() == null) {
            mULogUploadWindow = new ULogUploadWindow(getContext(), this);
            return mULogUploadWindow;
        }

        return null;
    }

    /**
     * The parent check stops pushing a window that is already attached to a view tree.
     */
    private void showWindow(AbsWindow window){
        if (window != null && window.getParent() == null) {
            ((WindowEnvironment) getEnv()).getWindowManager().pushWindow(window, true);
        }
    }

    @Override
    public boolean getSettingItemStatus(int itemId) {
        return false;
    }

    @Override
    public String getSettingItemValue(int itemId) {
        return null;
    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object o) {

    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onDetachFromWindow(DefaultSettingWindow defaultSettingWindow) {

    }

    @Override
    public View onGetViewBehind(View view) {
        // Ignores the passed view and asks the window manager for whatever sits below the current
        // top window.
        return ((WindowEnvironment) getEnv()).getWindowManager().getWindowBehind(((WindowEnvironment) getEnv()).getWindowManager().getCurrentWindow());
    }

    @Override
    public void onMessage(int what, Message msg) {
        // The start Bundle goes to mULogUploadWindow even when create returned null, so a repeated
        // show message re-feeds the window that is already open.
        if (MessageIds.MSG_SHOW_ULOG_UPLOAD == what) {
            showWindow(createULogUploadWindow());
            if (msg.obj != null) {
                // The cast assumes senders of this message only put a Bundle in obj; any other
                // type throws ClassCastException.
                final Bundle bundle = (Bundle) msg.obj;
                mULogUploadWindow.startWithBundle(bundle);
            }
        } else if (MessageIds.MSG_ULOG_UPLOAD_UPDATE == what) {
            // Updates that arrive before any show message are dropped, because there is no window
            // to receive them yet.
            if (null != mULogUploadWindow && null != msg.obj) {
                mULogUploadWindow.handleLogBundle((Bundle) msg.obj);
            }
        }
    }

    @Override
    public void onNotification(int n, Message msg) {
        if (NotificationIds.NOTIFY_THEME_CHANGED == n) {
            // The theme change reaches the last created window even if it has since been popped.
            if (null != mULogUploadWindow) {
                mULogUploadWindow.onThemeChanged();
            }
        }
    }

    @Override
    public void onSettingItemClick(DefaultSettingWindow defaultSettingWindow, SettingItemView settingItemView, int i, Object o) {
        //empty
    }

    @Override
    public void onWindowExitEvent(boolean b) {
        // The flag is handed straight to popWindow, so the top window is removed whatever window
        // raised the exit.
        getWindowManager().popWindow(b);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int i, KeyEvent keyEvent) {
        // Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP, so only the release of the back
        // key closes the window; the press itself returns false and is left to other handlers.
        if ((absWindow instanceof AbsWindow) && (i == 4)) {
            if (keyEvent.getAction() == 1) {
                onWindowExitEvent(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte b) {

    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }
}
