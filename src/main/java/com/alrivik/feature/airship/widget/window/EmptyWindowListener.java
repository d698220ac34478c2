/*
 * Implements WindowCallbacks with no behaviour: every callback ignores its arguments,
 * onGetViewBehind returns null and onWindowKeyEvent returns false. The constructor accepts a
 * DefaultContentWindow but keeps no reference to it.
 */
package com.alrivik.feature.airship.widget.window;

import android.view.KeyEvent;
import android.view.View;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.ui.edittext.ContextMenuItem;

class EmptyWindowListener implements WindowCallbacks {

    EmptyWindowListener(DefaultContentWindow window) {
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
        return null;
    }

    @Override
    public void onWindowExitEvent(boolean b) {

    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte b) {

    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }
}
