package com.alrivik.feature.uninstallchannel;

import com.alrivik.ui.base.controller.BaseController;

/**
 * Registered by ControllerRegistrar for its message and notification ids.
 * SHOW_UNINSTALL_TIPS (the start-up task IniUnInstallTipsTask) asks for the uninstall tips;
 * nothing in the tree shows them, so it takes no message.
 * ControllerCenter creates it through the public no-argument constructor when the first of
 * its ids arrives.
 */
public class UnInstallChannelController extends BaseController {

    public UnInstallChannelController() {
    }
}
