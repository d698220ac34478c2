/*
 * Bridges window callbacks onto a WindowManager2. Exit events and view-behind lookups are
 * forwarded to the manager. A released key with code 4 triggers an exit, and every other callback
 * does nothing.
 */
package ui.window;

import android.view.KeyEvent;
import android.view.View;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ui.edittext.ContextMenuItem;

public class WindowCallbackAdapter implements WindowCallbacks {

    private final WindowManager2 windowManager;

    public WindowCallbackAdapter(WindowManager2 windowManager) {
        this.windowManager = windowManager;
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }

    @Override
    public void onWindowExitEvent(boolean fromKeyBack) {
        windowManager.handleWindowExit(fromKeyBack);
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte b) {
    }

    @Override
    public View onGetViewBehind(View view) {
        // The view is cast to AbsWindow, so any other View type throws ClassCastException.
        return windowManager.getViewBehind((AbsWindow) view);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int i, KeyEvent keyEvent) {
        // Back key released exits the window
        if (i == 4 && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            // Only the up action qualifies, so the down event of the same press returns false and
            // stays unconsumed. The up event exits with fromKeyBack true and is reported as
            // handled.
            onWindowExitEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object o) {
    }
}
