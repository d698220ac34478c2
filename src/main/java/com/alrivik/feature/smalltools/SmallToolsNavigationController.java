package com.alrivik.feature.smalltools;

import com.alrivik.ui.base.controller.BaseController;

/**
 * Registered by ControllerRegistrar for its message and notification ids.
 * OPEN_AI_TOOLS (AiToolsNaviHandler: dl:navi/smalltools while the AI tools switch is off) asks
 * for the small tools navigation page; nothing in the tree builds that page, so it takes no
 * message.
 * ControllerCenter creates it through the public no-argument constructor when the first of
 * its ids arrives.
 */
public class SmallToolsNavigationController extends BaseController {

    public SmallToolsNavigationController() {
    }
}
