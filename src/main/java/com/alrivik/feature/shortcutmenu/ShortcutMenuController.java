package com.alrivik.feature.shortcutmenu;

import com.alrivik.ui.base.controller.BaseController;

/**
 * Registered by ControllerRegistrar for its message and notification ids.
 * No sender names its id M6. The web window's shortcut menu is kept by WebWindowPresenter
 * through ShortcutMenuViewPresenter, with no message, so it takes no message or notification.
 * ControllerCenter creates it through the public no-argument constructor when the first of
 * its ids arrives.
 */
public class ShortcutMenuController extends BaseController {

    public ShortcutMenuController() {
    }
}
