package com.alrivik.business.us;

import com.alrivik.ui.base.controller.BaseController;

/**
 * Registered by ControllerRegistrar for its message and notification ids.
 * No sender names its id. The user service and dispatcher servers it would ask for updates are
 * outside the tree (usitem/UsClient and dispatcher/DispatcherClient say so), so it takes no
 * message or notification.
 * ControllerCenter creates it through the public no-argument constructor when the first of
 * its ids arrives.
 */
public class UsUpdateMediator extends BaseController {

    public UsUpdateMediator() {
    }
}
