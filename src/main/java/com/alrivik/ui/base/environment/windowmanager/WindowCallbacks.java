package com.alrivik.ui.base.environment.windowmanager;

import android.view.KeyEvent;
import android.view.View;

import com.ui.edittext.ContextMenuListener;

/**
 * What a window reports to its owner (controller or presenter): its state changes (AbsWindow.STATE_*),
 * key events, a request to exit, a window to pop while in the background, and, for swipe-back, the view
 * that shows behind it. Context-menu events come through ContextMenuListener.
 */
public interface WindowCallbacks extends ContextMenuListener {

    void onWindowStateChange(AbsWindow window, byte state);

    /** @return true when the key was handled. */
    boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event);

    /** @param immediately true to close without the exit animation (e.g. after a swipe-back). */
    void onWindowExitEvent(boolean immediately);

    /** The view drawn behind the window while it is swiped away. */
    View onGetViewBehind(View view);

    void popBackgroundWindow(AbsWindow window);
}
