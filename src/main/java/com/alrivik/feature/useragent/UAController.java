package com.alrivik.feature.useragent;

import com.alrivik.ui.base.controller.BaseController;

/**
 * Registered by ControllerRegistrar for MessageIds.w. SHOW_UA_SETTING (the settings' user-agent
 * row, the toolbox's UA item) is meant for it, but the user-agent setting page it opens is not in the
 * tree (UserAgentManager and FoxyManager only keep and apply the chosen type), so it takes nothing.
 */
public class UAController extends BaseController {

    public UAController() {
    }
}
