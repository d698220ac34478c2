package com.alrivik.ui.base.environment;

import com.alrivik.ui.base.controller.BaseController;

/**
 * Registered by ControllerRegistrar for its message and notification ids.
 * No sender in the tree sends its ids under another name: the senders' names that would reach
 * the window environment (ENTER_FULL_SCREEN, REQUEST_FULL_SCREEN, MSG_EXIT_LANDSCAPE) are the video
 * players' and name no work of the classes beside it (Environment, WindowEnvironment,
 * EnvironmentManager), so it takes no message or notification.
 * ControllerCenter creates it through the public no-argument constructor when the first of
 * its ids arrives.
 */
public class EnvironmentController extends BaseController {

    public EnvironmentController() {
    }
}
