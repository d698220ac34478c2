/*
 * Forwards a NewShortcutWindow detach event to ShortCutNavigationController.onWindowDetached, so
 * the controller stops tracking that window for its pause and resume relays.
 */
package com.alrivik.feature.shortcutnavigation;

import com.alrivik.feature.shortcutnavigation.newshortcut.NewShortcutWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class WindowDetachListener implements NewShortcutWindow.OnDetachListener {
    public final ShortCutNavigationController controller;

    public WindowDetachListener(ShortCutNavigationController controller) {
        this.controller = controller;
    }

    @Override
    public void onDetach(AbsWindow window) {
        ShortCutNavigationController.onWindowDetached(controller, window);
    }
}
