package com.alrivik.feature.cloudsync.cloudsynclogin;

import com.alrivik.ui.base.controller.BaseController;

/**
 * Registered by ControllerRegistrar for J5 and K5. No sender names cloud sync's own sign-in; the
 * sync page asks for sign-in through MSG_OPEN_LOGIN (CloudAssetsController), so it takes nothing.
 */
public class CloudSyncLoginController extends BaseController {

    public CloudSyncLoginController() {
    }
}
