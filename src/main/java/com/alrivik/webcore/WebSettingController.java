package com.alrivik.webcore;

import com.alrivik.ui.base.controller.BaseController;

/**
 * Registered by ControllerRegistrar for ob, Qb and the setting notifications. No sender names a web
 * setting action for it; changed settings reach the engine through SettingChangeListener
 * (FoxyManager), so it takes nothing.
 */
public class WebSettingController extends BaseController {

    public WebSettingController() {
    }
}
