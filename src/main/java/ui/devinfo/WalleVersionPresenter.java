/*
 * Shows a sorted list of channel ids in a window and closes it on a back-key release or an exit
 * event. The constructor sorts the caller's list in place, so the caller sees the new order too,
 * and registers the presenter as the view's window callbacks. show pushes the view unless it is
 * already on top; exit pops it only when it is on top and then clears the reference, after which
 * neither call has any effect.
 */
package ui.devinfo;

import android.view.KeyEvent;
import android.view.View;

import com.alrivik.feature.dev.WalleVersionInfoContract;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ui.edittext.ContextMenuItem;

import devcontract.WalleVersionPresenterContract;

import java.util.Collections;
import java.util.List;

public class WalleVersionPresenter implements WalleVersionPresenterContract, WindowCallbacks {

    /*package*/ WalleVersionInfoContract.View view;

    private final WindowManager2 windowManager;

    public WalleVersionPresenter(final WalleVersionInfoContract.View view, final WindowManager2 windowManager, final List<String> channelIdList) {
        this.windowManager = windowManager;
        this.view = view;
        this.view.setWindowCallBacks(this);

        // Uses natural String order, so "10" sorts before "9"; an unmodifiable list would throw
        // UnsupportedOperationException here.
        Collections.sort(channelIdList);
        this.view.setContent(channelIdList);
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
    public View onGetViewBehind(View view) {
        // Finds what lies behind the current top window, not behind the view passed in.
        return windowManager.getBehindView(windowManager.getCurrentWindow());
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        // Popping only while this view is on top keeps an exit event from closing some other
        // window.
        if (view != null && windowManager.getCurrentWindow() == this.view) {
            windowManager.popWindow(immediately);
            view = null;
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent keyEvent) {
        // 处理返回按键
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            // Acts on key-up only; key-down events return false and are passed on.
            onWindowExitEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte b) {

    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }

    public void show() {
        if (view != null && windowManager.getCurrentWindow() != view) {
            windowManager.pushWindow(view, true);
        }
    }
}
