package com.alrivik.feature.compass.window;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ui.edittext.ContextMenuItem;

import java.util.Map;

import presenter.BasePresenter;

/**
 * Presenter of a CompassWindow that WebController opens for a compass page: keeps the page's biz
 * parameters (the window reads "hideId" from them before it lets itself be destroyed), hands the
 * back key to the compass app through the window and closes the window when the app does not
 * consume it, and re-applies the night mask when the theme changes.
 */
public class CompassWindowPresenter implements BasePresenter, WindowCallbacks {
    private final Context context;
    private final CompassWindow window;
    private final WindowManager2 windowManager;
    private Map<String, String> bizParams;

    public CompassWindowPresenter(Context context, CompassWindow window, WindowManager2 windowManager) {
        this.context = context;
        this.window = window;
        this.windowManager = windowManager;
    }

    public void setBizParams(Map<String, String> bizParams) {
        this.bizParams = bizParams;
    }

    /** One biz parameter of the page, or null when the page has none of that name. */
    public String getParam(String key) {
        return bizParams == null ? null : bizParams.get(key);
    }

    public void onThemeChanged() {
        window.updateNightMask(bizParams);
    }

    /** The window was destroyed: nothing is left to drive. */
    public void onDestroy() {
        bizParams = null;
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent event) {
        // Back is acted on at key-up only; the compass app may consume it, otherwise the window
        // asks to exit through onWindowExitEvent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                window.handleBackPressed();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        if (windowManager.getCurrentWindow() == window) {
            windowManager.exitWindow(immediately);
        } else {
            windowManager.removeWindow(window);
        }
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte state) {
    }

    @Override
    public View onGetViewBehind(View view) {
        return windowManager.getViewBehind(windowManager.getCurrentWindow());
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {
    }

    @Override
    public void onContextMenuShow() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object o) {
    }

    @Override
    public void onContextMenuHide() {
    }
}
